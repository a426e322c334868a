// Library internals R8 merged into TeamSortComparator; kept out of the build, the library's own copy serves.
import app.media.CodecEntry;
import app.tasks.ImageLoadCallback;
import app.tasks.TaskCallback;
            /**
             * Ranks each entry by info.type: ImageLoadCallback is 0, MediaCodec or TaskCallback is
             * 2, any other type is 1. Subtracting the ranks sorts ascending, so ImageLoadCallback
             * entries come first. Example: a is ImageLoadCallback and b is MediaCodec, giving 0 -
             * 2 = -2, so a sorts first.
             */
            default:
                FlashModeHelper helper = (FlashModeHelper) owner;
                CodecEntry a = (CodecEntry) obj;
                CodecEntry b = (CodecEntry) obj2;
                /**
                 * getClass() here only dereferences owner, so a null owner throws
                 * NullPointerException before any ranking.
                 */
                helper.getClass();
                Class cls = a.info.type;
                /**
                 * i5 starts at 1, so b's "any other type" case needs no branch of its own.
                 */
                int i5 = 1;
                if (cls == MediaCodec.class || cls == TaskCallback.class) {
                    i = 2;
                } else if (cls == ImageLoadCallback.class) {
                    i = 0;
                } else {
                    i = 1;
                }
                Class cls2 = b.info.type;
                if (cls2 == MediaCodec.class || cls2 == TaskCallback.class) {
                    i5 = 2;
                } else if (cls2 == ImageLoadCallback.class) {
                    i5 = 0;
                }
                return i - i5;
import app.core.FlashModeHelper;
