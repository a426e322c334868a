// Library internals R8 merged into CallbackDispatcher; kept out of the build, the library's own copy serves.
import app.di.ConfigHolder;
import app.di.DispatchMarker;
import app.di.ServiceLocator;
import app.callback.ResponseHandler;
import app.camera.Callback2;
import app.camera.Camera2Config;
import app.camera.ComponentRegistry;
import app.camera.Listener;
import app.camera.ObjectHolder;
import app.camera.Range;
import app.camera.CameraControl;
import app.camera.CameraDismissCallback;
import app.permissions.PermissionCallback;
import app.extras.ExtrasCopy;
import app.extras.ExtrasInitializer;
import app.error.ErrorCallback;
import app.concurrent.Completer;
import app.concurrent.FutureSource;
import app.future.FutureCallback;
import app.future.FutureChain;
import app.future.FutureUtils;
import app.future.ListFuture;
import app.future.LoadFunction;
import app.async.LoadTask;
import app.holder.CameraConstantsHolder;
import app.text.TextViewHelper;
import app.upload.Transformer;
import app.widget.ProgressRing;
import androidx.core.util.Preconditions;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.N_2;
import androidx.lifecycle.Q_2;
import androidx.lifecycle.U_2;
import com.luck.lib.camerax.PictureCameraActivity;
import com.luck.lib.camerax.widget.CaptureLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import java.util.Hashtable;
public class CallbackDispatcher implements ErrorCallback, TokenCallback, Callback2, CameraDismissCallback, Listener, UploadCallback, FutureSource, LoadFunction, FutureCallback, PermissionCallback, CameraControl, U_2 {
    /**
     * Type 0; target stays null when the registry holds no ConfigHolder.
     */
    public CallbackDispatcher(ComponentRegistry registry) {
        this.type = 0;
        ConfigHolder config = (ConfigHolder) registry.get(ConfigHolder.class);
        this.target = (config == null) ? null : config.value;
    }

    /**
     * Type 29, used by create, which casts target back to this array.
     */
    public CallbackDispatcher(ExtrasInitializer[] initializers) {
        this.type = 29;
        Intrinsics.checkNotNullParameter(initializers, "initializers");
        this.target = initializers;
    }

    public CallbackDispatcher(TextView view) {
        this.type = 14;
        this.target = new TextViewHelper(view);
    }

    /**
     * Type 13 with a ResponseHandler target, the only target wrapWithBoolean can accept.
     */
    public CallbackDispatcher(EditText text) {
        this.type = 13;
        this.target = new ResponseHandler(text);
    }

    /**
     * Casts the current target, so it is valid only while target is a ResponseHandler; wrapping
     * replaces target and leaves type unchanged.
     */
    public void wrapWithBoolean(Boolean flag) {
        this.target = new ResponseHandler(5, flag, (ResponseHandler) target);
    }
    /**
     * Types 8 and 17 get fresh holders, type 9 leaves target null, and every other type takes the
     * DispatchMarker from the service locator.
     */
    public CallbackDispatcher(int type) {
        this.type = type;
        switch (this.type) {
            case 8:
                this.target = new Hashtable();
                return;
            case 9:
                return;
            case 17:
                this.target = new ObjectHolder(new Object());
                return;
            default:
                this.target = (DispatchMarker) ServiceLocator.INSTANCE.get(DispatchMarker.class);
                return;
        }
    }

    /**
     * Type 23 treats target as a FutureChain; every other type treats it as a ListFuture.
     */
    @Override
    public String attachCompleter(Completer completer) {
        switch (this.type) {
            default:
                ListFuture listFuture = (ListFuture)this.target;
                // The message is paired with the condition that no completer is attached yet.
                Preconditions.checkState(listFuture.completer == null, "The result can only set once!");
                listFuture.completer = completer;
                // This label embeds this dispatcher's toString, while the FutureChain label below
                // embeds the chain itself.
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("ListFuture[");
                stringBuilder.append(this);
                stringBuilder.append("]");
                return stringBuilder.toString();
            case 23:
                break;
        }
        FutureChain futureChain = (FutureChain)this.target;
        Preconditions.checkState(futureChain.completer == null, "The result can only set once!");
        futureChain.completer = completer;
        StringBuilder stringBuilder1 = new StringBuilder();
        stringBuilder1.append("FutureChain[");
        stringBuilder1.append(futureChain);
        stringBuilder1.append("]");
        return stringBuilder1.toString();
    }

    /**
     * The transform runs synchronously; anything it throws reaches the caller instead of becoming
     * a failed future.
     */
    @Override
    public LoadTask apply(Object input) {
        return FutureUtils.immediateFuture(((Transformer)this.target).transform(input));
    }

    /**
     * Only type 6 returns its own Range; every other type returns the shared empty config.
     */
    @Override
    public Range getSurfaceTexture() {
        switch (this.type) {
            default:
                return Camera2Config.EMPTY;
            case 6:
                break;
        }
        return (Range)this.target;
    }

    /**
     * Target must be a CameraConstantsHolder whose own target is a ProgressRing.
     */
    @Override
    public void onDenied() {
        com.bumptech.glide.c_2.H(((ProgressRing)((CameraConstantsHolder)this.target).target).owner, 1103);
    }

    /**
     * Target must be a Completer; the throwable is passed on unchanged.
     */
    @Override
    public void onError(Throwable throwable) {
        ((Completer)this.target).setException(throwable);
    }

    /**
     * Same target shape as onDenied.
     */
    @Override
    public void onGranted() {
        ProgressRing progressRing = (ProgressRing)((CameraConstantsHolder)this.target).target;
        // refresh runs right away; the delayed action follows 500 ms later.
        progressRing.postDelayed(progressRing.delayedAction, 500L);
        ProgressRing.refresh(progressRing);
    }

    @Override
    public void onSuccess(Object value) {
        Completer completer = (Completer)this.target;
        try {
            completer.set(value);
            return;
        } catch (Throwable throwable) {
            // If set throws, the completer is still completed, exceptionally.
            completer.setException(throwable);
            return;
        }
    }


    /**
     * Each control call is forwarded only while the layout's delegate is set; otherwise it is
     * dropped.
     */
    @Override
    public void setDelay(long value) {
        CameraControl cameraControl = ((CaptureLayout)this.target).d;
        if (cameraControl != null)
            cameraControl.setDelay(value);
    }

    @Override
    public void setDuration(long value) {
        CameraControl cameraControl = ((CaptureLayout)this.target).d;
        if (cameraControl != null)
            cameraControl.setDuration(value);
    }

    @Override
    public void setInterval(long value) {
        CaptureLayout captureLayout = (CaptureLayout)this.target;
        CameraControl cameraControl = captureLayout.d;
        if (cameraControl != null)
            cameraControl.setInterval(value);
        // Runs whether or not a delegate exists.
        captureLayout.c();
    }

    @Override
    public void setZoom(float zoom) {
        CameraControl cameraControl = ((CaptureLayout)this.target).d;
        if (cameraControl != null)
            cameraControl.setZoom(zoom);
    }

    @Override
    public void stop() {
        CaptureLayout captureLayout = (CaptureLayout)this.target;
        CameraControl cameraControl = captureLayout.d;
        if (cameraControl != null)
            cameraControl.stop();
        // 4 is View.INVISIBLE, so the view is hidden but keeps its layout space.
        captureLayout.r.setVisibility(4);
    }

    /**
     * Scans every initializer; any match yields a new model, and no match throws with the class
     * name.
     */
    @Override
    public Q_2 create(Class modelClass, ExtrasCopy extras) {
        N_2 viewModel = null;
        for (ExtrasInitializer initializer : (ExtrasInitializer[])target) {
            if (initializer.modelClass.equals(modelClass))
                viewModel = new N_2();
        }
        if (viewModel != null)
            return viewModel;
        throw new IllegalArgumentException("No initializer set for given class " + modelClass.getName());
    }

    /**
     * Returns true, and so consumes the touch, only when both checks pass.
     */
    @Override
    public boolean onDrawerTouch(View v) {
        DrawerLayout drawerLayout = (DrawerLayout) this.target;
        if (drawerLayout.isDrawerOpen(v) && drawerLayout.getDrawerLockMode(v) != 2) {
            drawerLayout.closeDrawer(v, true);
            return true;
        }
        return false;
    }

    @Override
    public void cancel(){
        CaptureLayout captureLayout = (CaptureLayout)this.target;
        CameraControl cameraControl = captureLayout.d;
        if (cameraControl != null)
            cameraControl.cancel();
        captureLayout.r.setVisibility(4);
    }

    /**
     * 0 is Activity.RESULT_CANCELED, so the caller sees a cancelled result before the activity
     * goes back.
     */
    @Override
    public void dismiss() {
        PictureCameraActivity activity = (PictureCameraActivity)target;
        activity.setResult(0);
        activity.onBackPressed();
    }
