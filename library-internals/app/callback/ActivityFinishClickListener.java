// Library internals R8 merged into ActivityFinishClickListener; kept out of the build, the library's own copy serves.
import com.luck.lib.camerax.CustomCameraView;
        case 16:
            // mode 16: CustomCameraView — d 在 33~35 之间循环后刷新
            CustomCameraView cc = (CustomCameraView) target;
            cc.d++;
            if (cc.d > 35) cc.d = 33;
            cc.n();
            return;

        case 28:
            ((com.google.android.material.datepicker.k_2) target).e();
            throw null;

        default: {
            // 其余 mode: 清空输入框内容
            w2.c_2 clearTarget = (w2.c_2) target;
            EditText input = clearTarget.i;
            // A null input does nothing. A null Editable skips the clear, but q() is still called.
            if (input != null) {
                Editable et = input.getText();
                if (et != null) et.clear();
                clearTarget.q();
            }
            return;
        }
