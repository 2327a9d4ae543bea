/*
 * A Parcelable that passes a result callback across processes as a binder. When first written to a
 * parcel, it creates a ReceiverStub that routes incoming results to onReceiveResult. A copy read
 * back from a parcel instead holds the object returned by IResultReceiver.Stub.asInterface and
 * forwards results through it.
 */
package compat.os.result.receiver;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("BanParcelableUsage")
public class ResultReceiver implements Parcelable {
    public static final Parcelable.Creator<ResultReceiver> CREATOR = new Parcelable.Creator<ResultReceiver>() {
        public ResultReceiver createFromParcel(Parcel parcel) {
            return new ResultReceiver(parcel);
        }

        public ResultReceiver[] newArray(int size) {
            return new ResultReceiver[size];
        }
    };
    /**
     * Always null here, so ReceiverStub calls onReceiveResult directly on the thread that
     * delivered the result rather than posting it.
     */
    final Handler handler = null;
    IResultReceiver resultReceiver;

    public int describeContents() {
        return 0;
    }

    protected void onReceiveResult(int resultCode, Bundle bundle) {
    }

    ResultReceiver(Parcel parcel) {
        this.resultReceiver = IResultReceiver.Stub.asInterface(parcel.readStrongBinder());
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // The lock makes concurrent writes share one stub; a receiver built from a parcel keeps
        // its existing receiver and writes that binder back out.
        synchronized (this) {
            if (this.resultReceiver == null) {
                this.resultReceiver = new ReceiverStub();
            }
            parcel.writeStrongBinder(this.resultReceiver.asBinder());
        }
    }

    class ResultRunnable implements Runnable {
        final int resultCode;
        final Bundle resultData;

        ResultRunnable(int resultCode, Bundle bundle) {
            this.resultCode = resultCode;
            this.resultData = bundle;
        }

        public void run() {
            ResultReceiver.this.onReceiveResult(this.resultCode, this.resultData);
        }
    }

    class ReceiverStub extends IResultReceiver.Stub {
        ReceiverStub() {
        }

        @Override
        public void receiveResult(int resultCode, Bundle bundle) {
            Handler handler = ResultReceiver.this.handler;
            if (handler != null) {
                handler.post(new ResultRunnable(resultCode, bundle));
            } else {
                ResultReceiver.this.onReceiveResult(resultCode, bundle);
            }
        }
    }
}
