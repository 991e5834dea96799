/*
 * Immutable wrapper that pairs a payload with a Status, a numeric code and a message. The
 * factories for loading, success and canceled take the code and message from the Status itself,
 * using its ordinal and name; error takes both from the caller. FetchLiveData and LiveDataCache
 * test the status through the isError, isLoading and isSuccess helpers.
 */
package com.oplus.sdp.resource;

import com.platform.usercenter.basic.core.mvvm.Status;

/**
 * @Description 带状态的数据包装
 */
public class Resource<T> {

    public final Status status;
    public final String message;
    public final T data;
    public final int code;

    public Resource(Status status, T data, int code, String message) {
        this.status = status;
        this.data = data;
        this.code = code;
        this.message = message;
    }

    public static <T> Resource<T> canceled(T data) {
        // The code here is Status.CANCELED.ordinal(), so it changes if the enum constants are
        // reordered.
        return new Resource<>(Status.CANCELED, data, Status.CANCELED.ordinal(), Status.CANCELED.name());
    }

    /**
     * 生成源任务失败数据包
     *
     * @param errorCode    错误码
     * @param errorMessage 错误信息
     * @param data         数据
     */
    public static <T> Resource<T> error(int errorCode, String errorMessage, T data) {
        // Error codes come from the caller and can match the ordinal-based codes of other
        // statuses.
        return new Resource<>(Status.ERROR, data, errorCode, errorMessage);
    }

    public static boolean isError(Status status) {
        return status == Status.ERROR;
    }

    public static boolean isLoading(Status status) {
        return status == Status.LOADING;
    }

    public static boolean isSuccess(Status status) {
        return status == Status.SUCCESS;
    }


    public static <T> Resource<T> loading(T data) {
        return new Resource<>(Status.LOADING, data, Status.LOADING.ordinal(), Status.LOADING.name());
    }

    public static <T> Resource<T> success(T data) {
        return new Resource<>(Status.SUCCESS, data, Status.SUCCESS.ordinal(), Status.SUCCESS.name());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Resource<?> resource = (Resource<?>) o;

        if (status != resource.status) return false;
        if (message != null ? !message.equals(resource.message) : resource.message != null)
            return false;
        return data != null ? data.equals(resource.data) : resource.data == null;
    }

    @Override
    public int hashCode() {
        int result = status.hashCode();
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // code is left out of the text as well.
        return "Resource{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
