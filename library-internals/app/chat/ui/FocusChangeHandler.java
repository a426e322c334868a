// Library internals R8 merged into FocusChangeHandler; kept out of the build, the library's own copy serves.
            default: {
                w2.i_2 autoCompleteView = (w2.i_2)this.target;
                autoCompleteView.l = hasFocus;
                autoCompleteView.q();
                if (!hasFocus) {
                    autoCompleteView.t(false);
                    autoCompleteView.m = false;
                }
                return;
            }
            case 1: {
                w2.c_2 collapsible = (w2.c_2)this.target;
                collapsible.t(collapsible.u());
                return;
            }
