// Library internals R8 merged into LayoutChangeListener; kept out of the build, the library's own copy serves.
import r.a1_2;
            /**
             * The overlay is resized only while view t is VISIBLE (0). A hidden view returns
             * without touching the drawable.
             */
            case 1: {
                k2.d_2 overlayHolder = (k2.d_2) this.target;
                View view2 = overlayHolder.t;
                if (view2.getVisibility() == 0) {
                    P1.a_2 overlayDrawable = overlayHolder.L;
                    if (overlayDrawable != null) {
                        Rect rect = new Rect();
                        // getDrawingRect includes the view's scroll offset as well as its width
                        // and height.
                        view2.getDrawingRect(rect);
                        overlayDrawable.setBounds(rect);
                        overlayDrawable.i(view2, null);
                    }
                    return;
                }
                return;
            }
            case 2: {
                SearchView searchView = (SearchView) this.target;
                AutoCompleteTextView autoCompleteTextView = searchView.v;
                View view2 = searchView.D;
                // A width of 0 or 1 means the anchor is not yet laid out, so no dropdown geometry
                // is set.
                if (view2.getWidth() > 1) {
                    Resources resources = searchView.getContext().getResources();
                    int paddingLeft = searchView.x.getPaddingLeft();
                    Rect rect2 = new Rect();
                    boolean isRtl = a1_2.a(searchView);
                    int iconOffset = 0;
                    if (searchView.T) {
                        // The icon width plus text padding is added only when flag T is set.
                        iconOffset = resources.getDimensionPixelSize(j.d_2.abc_dropdownitem_icon_width) + resources.getDimensionPixelSize(j.d_2.abc_dropdownitem_text_padding_left) + iconOffset;
                    }
                    autoCompleteTextView.getDropDownBackground().getPadding(rect2);
                    // In RTL the offset only cancels the background's left padding. In LTR, with
                    // paddingLeft 16, padding left 8 and offset 0, it is 16 - 8 = 8.
                    autoCompleteTextView.setDropDownHorizontalOffset(isRtl ? -rect2.left : paddingLeft - (rect2.left + iconOffset));
                    // The width spans the anchor plus both background paddings and the icon
                    // offset, minus paddingLeft: 8 + 300 + 8 + 0 - 16 = 300.
                    autoCompleteTextView.setDropDownWidth((rect2.left + view2.getWidth() + rect2.right + iconOffset) - paddingLeft);
                    return;
                }
                return;
            }
            default: {
                y2.a_2 drawable = (y2.a_2) this.target;
                int[] iArr = new int[2];
                // The view's on-screen x position is stored in P, and its visible window frame is
                // written into the Rect held in I.
                view.getLocationOnScreen(iArr);
                drawable.P = iArr[0];
                view.getWindowVisibleDisplayFrame(drawable.I);
                return;
            }
