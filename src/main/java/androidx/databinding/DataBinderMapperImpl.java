package androidx.databinding;

/**
 * The app's binder mapper, which DataBindingUtil loads under this name: it asks the modules' mappers
 * (and those they depend on) for the binding of each data-binding layout.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.jaltatia.tpserviceimplmodule.DataBinderMapperImpl());
    }
}
