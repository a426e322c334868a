// Library internals R8 merged into MultiTextWatcher; kept out of the build, the library's own copy serves.
import com.google.android.material.search.SearchView;
import com.google.android.material.textfield.TextInputLayout;
            /**
             * On every edit the layout calls u with the inverse of h1; n and v run only when q and
             * y are set.
             */
            default:
                TextInputLayout textInputLayout = (TextInputLayout) this.host;
                textInputLayout.u(!textInputLayout.h1, false);
                if (textInputLayout.q) {
                    textInputLayout.n(editable);
                }
                if (textInputLayout.y) {
                    textInputLayout.v(editable);
                    return;
                }
                return;
            case 9:
                ((SearchView) obj3).q.setVisibility(charSequence.length() > 0 ? 0 : 8);
                return;
            case 10:
                androidx.appcompat.widget.SearchView searchView = (androidx.appcompat.widget.SearchView) obj3;
                /**
                 * The current query is cached in G0 before it is tested for emptiness.
                 */
                searchView.G0 = searchView.v.getText();
                boolean isEmpty = TextUtils.isEmpty(searchView.G0);
                searchView.u(!isEmpty);
                /**
                 * Only empty text with F0 set and U clear hides A (GONE) and makes C VISIBLE;
                 * otherwise C keeps the visibility already held in i6.
                 */
                if (searchView.F0 && !searchView.U && isEmpty) {
                    searchView.A.setVisibility(8);
                    i6 = 0;
                }
                searchView.C.setVisibility(i6);
                searchView.q();
                searchView.t();
                charSequence.toString();
                return;
