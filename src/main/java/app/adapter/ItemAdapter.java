/*
 * Lays out a RecyclerView list as header rows, then the item list, then footer rows, each an
 * AdapterItem whose getType() also serves as its view type. onCreateViewHolder sends a type to the
 * header, footer or item factory according to its range. onBindViewHolder maps a position back to
 * its list and index, then calls bindText for headers, bindItem for items and bindHeader for
 * footers. Subclasses supply createItemHolder and bindItem and may override the other factories
 * and binders. The mutators change the lists but make no notify call, so the RecyclerView sees a
 * change only after one.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.library.adapter.SpacerHolder;
import app.ui.adapter.FooterIndicatorViewHolder;
import app.ui.adapter.PlainViewHolder;
import app.viewholder.BaseViewHolder;

import com.ixvano.android.dhits.R;
import com.ixvano.android.dhits.data.AdapterItem;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context mContext;
    /**
     * The list is kept by reference, so it is the caller's own list. It may be null until addItem
     * creates one.
     */
    public List<AdapterItem> items;
    public final LayoutInflater mInflater;
    /**
     * headers and footers are created here and never replaced, so they are never null.
     */
    public final ArrayList<AdapterItem> headers = new ArrayList<>();
    public final ArrayList<AdapterItem> footers = new ArrayList<>();

    public ItemAdapter(Context mContext, List<AdapterItem> items) {
        this.mContext = mContext;
        this.items = items;
        this.mInflater = LayoutInflater.from(mContext);
    }

    public Context getContext() {
        return mContext;
    }

    public void addItem(AdapterItem item) {
        // On the first add, a null list is replaced by a new ArrayList.
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item);
    }

    public void addItems(List<AdapterItem> list) {
        if (list != null) {
            for (AdapterItem it : list) {
                addItem(it);
            }
        }
    }

    public void addFooter(AdapterItem footerItem) {
        footers.add(footerItem);
    }

    /**
     * Empties the item list in place, keeping the list object, the headers and the footers.
     */
    public void clear() {
        if (items != null) {
            items.clear();
        }
    }

    public void clearFooters() {
        footers.clear();
    }

    @Override
    public int getItemCount() {
        int header = headerCount();
        int item = listSize();
        // Footers count only when there is at least one header or item. For example, 2 headers, 3
        // items and 1 footer give 6 rows, while no headers, no items and 1 footer give 0.
        int footer = header + item == 0 ? 0 : footerCount();
        return header + item + footer;
    }

    @Override
    public int getItemViewType(int position) {
        int header = headerCount();
        int item = listSize();
        int footer = header + item == 0 ? 0 : footerCount();
        // In that 6-row example, position 4 lies past both headers and is item 2, and position 5
        // is footer 0.
        if (position < 0 + header) {
            return headers.get(position - 0).getType();
        }
        if (position < 0 + header + item) {
            AdapterItem row = items != null ? items.get(position - (0 + header)) : null;
            // A null row gives -1, which onCreateViewHolder turns into an empty view.
            return row != null ? row.getType() : -1;
        }
        if (position < 0 + header + item + footer) {
            return footers.get(position - (0 + header + item)).getType();
        }
        return -1;
    }

    public int footerCount() {
        return footers.size();
    }

    public int headerCount() {
        return headers.size();
    }

    /**
     * Returns the index of the first header with the type, or -1 if there is none.
     */
    public int findHeaderIndex(int type) {
        for (int i = 0; i < headers.size(); i++) {
            if (headers.get(i).getType() == type) {
                return i;
            }
        }
        return -1;
    }

    public AdapterItem getItem(int position) {
        // position is an index into items, not an adapter position. An out-of-range index or a
        // null list gives null.
        if (items == null || position < 0 || items.size() <= position) {
            return null;
        }
        return items.get(position);
    }

    public abstract BaseViewHolder createItemHolder(ViewGroup parent, int type, Context context);

    public BaseViewHolder createSubHolder(ViewGroup parent, int type, Context context) {
        // Every type, 102 or any other, gets the same footer indicator holder.
        switch (type) {
            case 102:
                return new FooterIndicatorViewHolder(context);
            default:
                return new FooterIndicatorViewHolder(context);
        }
    }

    public BaseViewHolder createHeaderHolder(ViewGroup parent, int type, Context context) {
        switch (type) {
            case 22:
                return new SpacerHolder(context);
            case 12:
                return new PlainViewHolder(context, R.layout.header_music_all);
            case 3:
                return new PlainViewHolder(
                        context,
                        R.layout.header_new_playlist
                );

            case 5:
                return new PlainViewHolder(context, R.layout.header_text);
            case 2:
                return new PlainViewHolder(context, R.layout.header_shuffle);
            case 6:
                return new PlainViewHolder(context, R.layout.header_text_center);
            case 21:
                return new PlainViewHolder(context, R.layout.header_tieup);
            // An unknown header type gets the plain text layout of type 5.
            default:
                return new PlainViewHolder(context, R.layout.header_text);
        }
    }

    /**
     * onBindViewHolder calls this for footer rows, and here it does nothing.
     */
    public void bindHeader(BaseViewHolder vh, Context context, AdapterItem item, int type, int index) {
    }

    public void bindText(BaseViewHolder vh, Context context, AdapterItem item, int type, int index) {
        // Only types 5, 6 and 21 are filled, each from the "text" entry. A missing entry leaves
        // the TextView as it was, which on a recycled view is the old text.
        switch (type) {
            case 5: {
                View holder = vh.itemView;
                TextView textView = holder.findViewById(R.id.text);
                Object txt = item.get("text");
                if (txt != null) {
                    textView.setText(txt.toString());
                }
                break;
            }

            case 6: {
                // ヘッダのカテゴリ名を描画させる箇所
                View holder = vh.itemView;
                TextView textView = holder.findViewById(R.id.text);
                Object txt = item.get("text");

                if (txt != null) {
                    textView.setText(txt.toString());
                }
                break;
            }

            case 21: {
                // ヘッダのカテゴリ名を描画させる箇所
                View holder = vh.itemView;
                TextView textView = holder.findViewById(R.id.text);
                Object txt = item.get("text");

                if (txt != null) {
                    textView.setText(txt.toString());
                }
                break;
            }
        }
    }

    public abstract void bindItem(BaseViewHolder vh, Context context, AdapterItem item, int type, int index);

    public int listSize() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        BaseViewHolder vh = null;
        // Type 0 and negative types such as -1 skip every factory.
        if (type != 0) {
            Context context = mContext;
            // 1..100: header rows, 101..200: sub rows, 201 and above: list items
            if (1 <= type && type < 101) {
                vh = createHeaderHolder(viewGroup, type, context);
            } else if (101 <= type && type < 201) {
                vh = createSubHolder(viewGroup, type, context);
            } else if (201 <= type) {
                vh = createItemHolder(viewGroup, type, context);
            }
        }
        // A type no factory knows gets an empty row.
        BaseViewHolder holder = vh != null ? vh : new BaseViewHolder(new View(mContext));

        // The view's tag holds the view type it was built for.
        holder.itemView.setTag(type);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder vh = (BaseViewHolder) holder;
        int header = headerCount();
        int item = listSize();
        int index;
        if (0 + header + item <= position) {
            index = position - (0 + header + item);
            // Footers come last. index counts from the first footer, and the footer goes to
            // bindHeader.
            bindHeader(vh, mContext, footers.get(index), footers.get(index).getType(), index);
        } else if (0 + header <= position) {
            index = position - (0 + header);
            if (items != null) {
                // index is the item's place in items, and bindItem receives it as its index.
                bindItem(vh, mContext, items.get(index), items.get(index).getType(), index);
            }
        } else if (position < 0) {
            return;
        } else {
            index = position - 0;
            // Header rows are bound by bindText, not bindHeader.
            bindText(vh, mContext, headers.get(index), headers.get(index).getType(), index);
        }
    }

    public void removeHeader(int type) {
        // walk backwards so that removing an entry does not shift the ones still to check
        for (int i = headers.size() - 1; i >= 0; i--) {
            if (type == headers.get(i).getType()) {
                headers.remove(i);
            }
        }
    }

    public void setHeader(int position, AdapterItem headerItem) {
        // A position inside the list replaces that header, and any other position appends. For
        // example, setHeader(3, h) with two headers puts h at index 2.
        if (headers.size() > position) {
            headers.set(position, headerItem);
        } else {
            headers.add(headerItem);
        }
    }
}
