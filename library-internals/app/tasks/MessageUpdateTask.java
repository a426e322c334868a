// Library internals R8 merged into MessageUpdateTask; kept out of the build, the library's own copy serves.
import android.content.Context;
import app.callback.ResponseHandler;
import app.camera.RecordingListener;
import app.core.CallbackDispatcher;
import app.recording.ActivityRecordingListener;
import app.recording.RecordingSession;
import app.recording.ResultSink;
            /**
             * Each case rebuilds its own receiver from the shared owner, data and extra fields,
             * reading data as the message string and extra as the Throwable.
             */
            case 0:
                {
                    ImageRequest this$0 = (ImageRequest) this.owner;
                    String errorCode = (String) this.data;
                    Throwable rawData = (Throwable) this.extra;
                    RequestCallbacks result = this$0.callbacks;
                    // The raw code goes into the response unchanged, unlike in the case below.
                    ErrorResponse error = new ErrorResponse(
                            this.code, errorCode, rawData);
                    result.errorSink.deliver(error);
                    return;
                }
            case 1:
                {
                    CaptureController this$0 = (CaptureController) this.owner;
                    String errorCode = (String) this.data;
                    Throwable rawData = (Throwable) this.extra;
                    ValueBox result = this$0.callbackBox;
                    // Collapses the code to a flag: 1 stays 1, and any other value, such as 3,
                    // becomes 0.
                    int hasCameraCharacteristics = this.code == 1 ? 1 : 0;
                    ResultSink isEmpty = (ResultSink) result.value;
                    ErrorResponse error = new ErrorResponse(hasCameraCharacteristics, errorCode, rawData);
                    isEmpty.deliver(error);
                    return;
                }
            case 2:
                {
                    ResponseHandler this$0 = (ResponseHandler) this.owner;
                    String msg = (String) this.data;
                    CallbackDispatcher secondary = (CallbackDispatcher) this$0.secondary;
                    RecordingSession owner = (RecordingSession) secondary.target;
                    RecordingListener lifecycle = owner.host.listener;
                    // With no listener attached, the message is dropped with neither a toast nor a
                    // restart.
                    if (lifecycle != null) {
                        int code = this.code;
                        // Codes 6 and 2 restart the session with no delay instead of showing the
                        // message; every other code shows it.
                        if (code == 6 || code == 2) {
                            owner.restart(0L);
                        } else {
                            // The cast requires the listener to be an ActivityRecordingListener;
                            // any other implementation throws ClassCastException here.
                            Context i = ((ActivityRecordingListener) lifecycle).activity;
                            // The toast uses the application context and length 1, which is
                            // Toast.LENGTH_LONG.
                            Toast.makeText(i.getApplicationContext(), msg, 1).show();
                        }
                    }
                    return;
                }
