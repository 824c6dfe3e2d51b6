package androidx.databinding;

/**
 * The mapper DataBindingUtil starts from: the data binding compiler writes it to join the app's
 * mapper, which in turn names the library mappers it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.ixvano.android.dhits.DataBinderMapperImpl());
    }
}
