/*
 * Generic holder for a call's payload, status code and PostData, which can be passed through an
 * Android Parcel. writeToParcel records the payload's runtime class name before the data. CREATOR
 * reads that name back, loads the class, and passes it to the Parcel constructor, which then reads
 * the payload with that class's loader.
 */
package com.payu.india.Model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ApiResponse<T> implements Parcelable {
    private Object payload;
    private JSONObject jsonObject;

    private PostData postData;
    private int statusCode;

    /**
     * @return payload
     */
    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public void setPostData(PostData postData) {
        this.postData = postData;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /**
     * @return status code
     */
    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public ApiResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The class name must be written first, because createFromParcel reads it before anything
        // else to choose the payload's class loader.
        dest.writeString(payload.getClass().getName());
        dest.writeParcelable(postData, flags);
        // The payload is cast to Parcelable here, so any other payload type throws
        // ClassCastException at this line.
        dest.writeParcelable((Parcelable) payload, flags);
        dest.writeInt(statusCode);
    }

    public static final Parcelable.Creator<ApiResponse> CREATOR = new Parcelable.Creator<ApiResponse>() {
        @Override
        public ApiResponse createFromParcel(Parcel in) {
            try {
                Class clazz = Class.forName(in.readString());
                return new ApiResponse(in, clazz);
            } catch (Exception e) {
                // Any failure while loading the class or reading the data returns null instead of
                // throwing an exception.
                return null;
            }
        }

        @Override
        public ApiResponse[] newArray(int size) {
            return new ApiResponse[size];
        }
    };

    /**
     * Reads the same sequence writeToParcel wrote after the class name: postData, then payload,
     * then statusCode.
     */
    protected ApiResponse(Parcel in, Class clazz) {
        postData = in.readParcelable(PostData.class.getClassLoader());
        payload = in.readParcelable(clazz.getClassLoader());
        statusCode = in.readInt();
    }

}
