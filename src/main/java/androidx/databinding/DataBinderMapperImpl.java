/*
 * Registers the app module's generated binder mapper with MergedDataBinderMapper, which then
 * answers layout-to-binding lookups through it.
 */
package androidx.databinding;

/**
 * App-level mapper that DataBindingUtil instantiates by this exact name; the binding compiler
 * generates it in a real build (it ships in no library).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.elbevan.delivery.DataBinderMapperImpl());
    }
}
