// Library internals R8 merged into TaskRunnable; kept out of the build, the library's own copy serves.
import livekit.org.webrtc.E0_2;
import livekit.org.webrtc.SurfaceViewRenderer;
         case 2: {
            E0_2 renderer = (E0_2) this.target;
            renderer.l = this.arg1;
            renderer.m = this.arg2;
            renderer.f();
            return;
         }
         // Any kind other than 0, 1 or 2 lands here.
         default: {
            SurfaceViewRenderer view = (SurfaceViewRenderer) this.target;
            view.g = this.arg1;
            view.h = this.arg2;
            view.b();
            view.requestLayout();
            return;
         }
