package androidx.databinding;

/**
 * The app's binder mapper, which DataBindingUtil loads under this name: it asks the modules' mappers
 * (and those they depend on) for the binding of each data-binding layout, and binds the AI plug-ins
 * page's rows (item_ai_plug_upgrade) to ItemAiPlugBinding.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.jaltatia.tpserviceimplmodule.DataBinderMapperImpl());
        addMapper(new DataBinderMapper() {
            @Override
            public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, android.view.View view, int layoutId) {
                return layoutId == com.melsaro.ipc.R.layout.item_ai_plug_upgrade ? new app.binding5.ItemAiPlugBinding(bindingComponent, view) : null;
            }

            @Override
            public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, android.view.View[] views, int layoutId) {
                return null;
            }

            @Override
            public int getLayoutId(String tag) {
                return 0;
            }

            @Override
            public String convertBrIdToString(int id) {
                return null;
            }
        });
    }
}
