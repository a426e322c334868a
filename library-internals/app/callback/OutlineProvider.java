// Library internals R8 merged into OutlineProvider; kept out of the build, the library's own copy serves.
import r2.B_2;
import r2.C_2;
            case 3:
                B_2 delegate = (B_2) this.target;
                // Nothing is set until c exists and the rectangle is non-empty. Casting the
                // corners to int truncates toward zero.
                if (delegate.c != null && !delegate.d.isEmpty()) {
                    RectF rectF = delegate.d;
                    outline.setRoundRect((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom, delegate.g);
                    return;
                }
                return;
            default:
                Path path = ((C_2) this.target).e;
                // An empty path is skipped, leaving the outline as the framework passed it in.
                if (!path.isEmpty()) {
                    outline.setPath(path);
                    return;
                }
                return;
