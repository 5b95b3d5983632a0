/*
 * Single-delivery LiveData whose addition is a builder that sets whether null values are
 * delivered; setValue and postValue just delegate to the parent, postValue being made public here.
 */
package livedata;

/**
 * 可通过 {@link EventLiveDataBuilder} 创建的事件 LiveData
 */
public class EventLiveData<T> extends SingleEventLiveData<T> {

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }

    @Override
    public void postValue(T value) {
        super.postValue(value);
    }


    /**
     * 初始构造对象
     */
    public static class EventLiveDataBuilder<T> {
        public boolean allowNullValue;

        public EventLiveDataBuilder<T> setAllowNullValue(boolean allowNullValue) {
            this.allowNullValue = allowNullValue;
            return this;
        }

        public EventLiveData<T> build() {
            EventLiveData<T> liveData = new EventLiveData<>();
            // The flag is copied once at build time, so later builder changes do not affect an
            // already built instance.
            liveData.allowNullValue = this.allowNullValue;
            return liveData;
        }
    }

}
