package androidx.databinding;

/**
 * What the data-binding compiler generates for the app: the mapper DataBindingUtil loads, made of
 * the app's layout mapper and the mappers it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        // Only the app's own layout mapper is added; no dependency mappers are merged.
        addMapper(new unnamed.LayoutDataBinderMapper());
    }
}
