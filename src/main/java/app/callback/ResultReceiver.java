/*
 * Carries a result callback across processes as a binder. On the sending side, writeToParcel
 * creates a BinderStub once and writes it. The receiving side's CREATOR rebuilds an instance
 * around that binder, and calling dispatch there invokes send, which reaches the stub and then the
 * original object's onResult. The binder field is the only field that changes, and it is set under
 * the object's lock.
 */
package app.callback;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.v4.os.IResultReceiver;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@SuppressLint("BanParcelableUsage")
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class ResultReceiver implements Parcelable {

    /**
     * Null until writeToParcel creates a stub or the parcel constructor fills it. On a rebuilt
     * instance it is a proxy, or the stub itself when asInterface finds the binder local to this
     * process.
     */
    IResultReceiver binder;
    final boolean inProcess = false;
    final Handler handler = null;

    ResultReceiver(Parcel in) {
        // If the parcel held a null binder, asInterface returns null and dispatch then does
        // nothing.
        binder = IResultReceiver.Stub.asInterface(in.readStrongBinder());
    }

    /**
     * The default ignores results and subclasses override it. For a parcelled receiver, it is the
     * original object's override that runs, reached through the stub.
     */
    protected void onResult(int resultCode, Bundle resultData) {}

    public void dispatch(int resultCode, Bundle resultData) {
        // In-process results are delivered directly, otherwise through the remote binder
        if (inProcess) {
            if (handler != null)
                handler.post(new ResultTask(resultCode, resultData));
            else onResult(resultCode, resultData);
        } else if (binder != null) {
            try {
                // A RemoteException, for example from a dead remote process, is swallowed, so the
                // result is dropped with no sign to the caller.
                binder.send(resultCode, resultData);
            } catch (RemoteException ignored) {}
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The lock makes the null check and the assignment one step, so concurrent writes share
        // one stub instead of each making its own.
        synchronized (this) {
            if (binder == null)
                binder = new BinderStub();
            // On an instance rebuilt from a parcel, binder is already set, so its existing binder
            // is forwarded and no new stub is created.
            dest.writeStrongBinder(binder.asBinder());
        }
    }

    public static final Parcelable.Creator<ResultReceiver> CREATOR = new Parcelable.Creator<>() {
        public ResultReceiver createFromParcel(Parcel in) {
            return new ResultReceiver(in);
        }
        public ResultReceiver[] newArray(int size) {
            return new ResultReceiver[size];
        }
    };

    class ResultTask implements Runnable
    {
        final int what;
        final Bundle bundle;

        ResultTask(int what, Bundle bundle) {
            this.what = what;
            this.bundle = bundle;
        }

        @Override
        public void run() {
            onResult(what, bundle);
        }
    }

    /**
     * Each stub holds its outer receiver, so that receiver stays reachable while the stub is
     * referenced.
     */
    class BinderStub extends IResultReceiver.Stub
    {
        @Override
        public void send(int resultCode, Bundle resultData) {
            // Without a handler, onResult runs on the thread that delivers the binder call.
            if (handler != null)
                handler.post(new ResultTask(resultCode, resultData));
            else onResult(resultCode, resultData);
        }
    }
}
