// Library internals R8 merged into ThemeSpacingDecoration; kept out of the build, the library's own copy serves.
    public ThemeSpacingDecoration(com.google.android.material.datepicker.i_2 owner) {
        // This constructor always sets kind to 1.
        this.kind = 1;
        this.owner = owner;
        com.google.android.material.datepicker.t_2.c(null);
        com.google.android.material.datepicker.t_2.c(null);
    }

            case 1:
                /**
                 * Both checks must pass; with any other adapter or layout manager the method does
                 * nothing.
                 */
                if (parent.getAdapter() instanceof com.google.android.material.datepicker.v_2
                        && parent.getLayoutManager() instanceof GridLayoutManager) {
                    com.google.android.material.datepicker.v_2 adapter = (com.google.android.material.datepicker.v_2) parent.getAdapter();
                    GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
                    ((com.google.android.material.datepicker.i_2) this.owner).getClass();
                    throw null;
                }

                /**
                 * Reached only when the adapter or layout manager check fails.
                 */
                return;
