/*
 * Forwards taps on program ranking rows to the ContentListener of ProgramRankingSectionViewHolder,
 * stopping that holder's snap animation first.
 */
package app.home

import app.adapter.ProgramListAdapter
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Program

/**
 * プログラムのクリック処理
 * ホームのプログラムセクションのViewHolderへの委譲
 *
 * @param holder ユーザーの操作の委譲先
 */
internal class ProgramClickListener(
    val holder: ProgramRankingSectionViewHolder
) : ProgramListAdapter.Listener {

    override fun onItemClick(position: Int, item: AdapterItem?) {
        // アニメーション中は停止させる
        holder.snapHelper.stopAnimation()

        // A null item still reaches onProgramClick as a null program; a non-Program value throws
        // ClassCastException. 809 matches ProgramRankingSectionViewHolder.sectionId.
        val program: Program? = item?.get("program") as Program?

        holder.listener?.onProgramClick(program, 809)
    }

    override fun onItemDelete(position: Int, item: AdapterItem?) {
        // 未使用
    }

    override fun onItemMove(position: Int, item: AdapterItem?) {
        // アニメーション中は停止させる
        holder.snapHelper.stopAnimation()

        // Same lookup as onItemClick, but routed to the recommended-artist callback.
        val program: Program? = item?.get("program") as Program?

        holder.listener?.onProgramRecommendArtistClick(program)
    }
}
