// Library internals R8 merged into NoticeAdapter; kept out of the build, the library's own copy serves.
import com.google.android.material.internal.NavigationMenuItemView;
    /**
     * Sets mode 1 and builds the row list straight away, so rows exist before the first bind. The
     * presenter's f must already hold the menu, because update reads it at once.
     */
    public NoticeAdapter(h2.u_2 presenter) {
        this.mode = 1;
        this.source = presenter;
        this.items = new ArrayList();
        update();
    }

    /**
     * Flattens the presenter's menu into items. One h2.n_2 header always comes first, followed by
     * h2.p_2 separators and h2.q_2 rows for subheaders and items. Each q_2's b flag marks a row
     * inside a block where at least one item has an icon.
     */
    public void update() {
        h2.u_2 presenter = (h2.u_2) this.source;
        // A call made while a rebuild is running returns at once. The flag is cleared only after
        // the whole pass, so the list is never cleared halfway through a build.
        if (this.updating) {
            return;
        }
        this.updating = true;
        ArrayList arrayList = this.items;
        arrayList.clear();
        arrayList.add(new h2.n_2());
        int size = presenter.f.l().size();
        int currentGroupId = -1;
        boolean groupHasIcon = false;
        int groupStart = 0;
        // Each top-level item either opens a submenu block (its subheader row plus its visible
        // children) or joins the run of plain items that share its group id e.
        for (int index = 0; index < size; index++) {
            q.n_2 menuItem = (q.n_2) presenter.f.l().get(index);
            if (menuItem.isChecked()) {
                setCheckedItem(menuItem);
            }
            if (menuItem.isCheckable()) {
                menuItem.f(false);
            }
            if (menuItem.hasSubMenu()) {
                q.l subMenu = menuItem.u;
                // A submenu with no visible items adds no rows at all, not even a separator.
                if (subMenu.hasVisibleItems()) {
                    // The first top-level item gets no separator, so nothing sits between the
                    // header and the first row.
                    if (index != 0) {
                        // A submenu separator has top padding G and bottom padding 0. Plain groups
                        // use G for both.
                        arrayList.add(new h2.p_2(presenter.G, 0));
                    }
                    arrayList.add(new h2.q_2(menuItem));
                    // subStart is the index of the first child row. It bounds the icon backfill
                    // below, so the subheader row itself is never marked.
                    int subStart = arrayList.size();
                    int subSize = subMenu.i.size();
                    boolean subHasIcon = false;
                    for (int subIndex = 0; subIndex < subSize; subIndex++) {
                        q.n_2 subItem = (q.n_2) subMenu.getItem(subIndex);
                        if (subItem.isVisible()) {
                            if (!subHasIcon && subItem.getIcon() != null) {
                                subHasIcon = true;
                            }
                            if (subItem.isCheckable()) {
                                subItem.f(false);
                            }
                            if (menuItem.isChecked()) {
                                setCheckedItem(menuItem);
                            }
                            arrayList.add(new h2.q_2(subItem));
                        }
                    }
                    // If any visible child has an icon, every child row of this submenu gets
                    // b=true, which keeps their text aligned.
                    if (subHasIcon) {
                        int end = arrayList.size();
                        for (int k = subStart; k < end; k++) {
                            ((h2.q_2) arrayList.get(k)).b = true;
                        }
                    }
                }
            } else {
                int groupId = menuItem.e;
                // A change of group id starts a new group. Its icon state comes only from the
                // group's first item.
                if (groupId != currentGroupId) {
                    // Example: with 5 rows already in the list and index above 0, groupStart
                    // becomes 6 and the separator lands in row 5. The backfill range then starts
                    // at the group's first item, not at the separator.
                    groupStart = arrayList.size();
                    groupHasIcon = menuItem.getIcon() != null;
                    if (index != 0) {
                        groupStart++;
                        arrayList.add(new h2.p_2(presenter.G, presenter.G));
                    }
                } else if (!groupHasIcon && menuItem.getIcon() != null) {
                    int end = arrayList.size();
                    for (int k = groupStart; k < end; k++) {
                        ((h2.q_2) arrayList.get(k)).b = true;
                    }
                    groupHasIcon = true;
                }
                h2.q_2 entry = new h2.q_2(menuItem);
                entry.b = groupHasIcon;
                arrayList.add(entry);
                currentGroupId = groupId;
            }
        }
        this.updating = false;
    }

    /**
     * At most one item stays checked: the previous one is unchecked before the new one is checked.
     * Passing the current item, or an item that isn't checkable, changes nothing and leaves
     * checkedItem as it was.
     */
    public void setCheckedItem(q.n_2 menuItem) {
        if (((q.n_2) this.checkedItem) == menuItem || !menuItem.isCheckable()) {
            return;
        }
        q.n_2 previous = (q.n_2) this.checkedItem;
        if (previous != null) {
            previous.setChecked(false);
        }
        this.checkedItem = menuItem;
        menuItem.setChecked(true);
    }

            /**
             * The item id is the position itself.
             */
            case 1:
                return position;
            /**
             * Maps row classes to view types: p_2 is 2, n_2 is 3, a q_2 with a submenu is 1
             * (subheader) and any other q_2 is 0. Any other row class throws.
             */
            case 1:
                h2.o_2 navigationItem = (h2.o_2) this.items.get(position);
                if (navigationItem instanceof h2.p_2) {
                    return 2;
                }
                if (navigationItem instanceof h2.n_2) {
                    return 3;
                }
                if (!(navigationItem instanceof h2.q_2)) {
                    throw new RuntimeException("Unknown item type.");
                }
                q.n_2 menuItem = ((h2.q_2) navigationItem).a;
                return menuItem.hasSubMenu() ? 1 : 0;
            /**
             * Binds by view type. Type 3, the header, has no branch, so nothing is bound for it.
             */
            default: {
                RecyclerView.ViewHolder navigationHolder = (h2.t_2) viewHolder;
                h2.u_2 presenter = (h2.u_2) this.source;
                int itemViewType = getItemViewType(position);
                if (itemViewType != 0) {
                    if (itemViewType == 1) {
                        TextView textView5 = (TextView) navigationHolder.itemView;
                        h2.q_2 navigationMenuEntry = (h2.q_2) arrayList.get(position);
                        textView5.setText(navigationMenuEntry.a.h);
                        textView5.setTextAppearance(presenter.j);
                        textView5.setPadding(presenter.A, textView5.getPaddingTop(), presenter.B, textView5.getPaddingBottom());
                        ColorStateList colorStateList = presenter.n;
                        if (colorStateList != null) {
                            textView5.setTextColor(colorStateList);
                        }
                        // Subheaders get an h2.m_2 built with the position and true. Item rows use
                        // false below.
                        r0.X_2.l(textView5, new h2.m_2(this, position, true));
                    } else if (itemViewType == 2) {
                        h2.p_2 navigationSpacerItem = (h2.p_2) arrayList.get(position);
                        // Separator padding: top comes from p_2.a and bottom from p_2.b. So a
                        // submenu separator (G, 0) and a group separator (G, G) look different.
                        navigationHolder.itemView.setPadding(presenter.y, navigationSpacerItem.a, presenter.z, navigationSpacerItem.b);
                    }
                } else {
                    NavigationMenuItemView navigationMenuItemView = (NavigationMenuItemView) navigationHolder.itemView;
                    navigationMenuItemView.setIconTintList(presenter.r);
                    navigationMenuItemView.setTextAppearance(presenter.o);
                    ColorStateList colorStateList2 = presenter.q;
                    if (colorStateList2 != null) {
                        navigationMenuItemView.setTextColor(colorStateList2);
                    }
                    Drawable drawable = presenter.s;
                    // newDrawable on the constant state gives each row its own Drawable instance
                    // instead of one shared object across rows. The foreground below is copied the
                    // same way.
                    Drawable drawable2 = drawable != null ? drawable.getConstantState().newDrawable() : null;
                    WeakHashMap viewCompatMap = r0.X_2.a;
                    navigationMenuItemView.setBackground(drawable2);
                    RippleDrawable rippleDrawable = presenter.t;
                    if (rippleDrawable != null) {
                        navigationMenuItemView.setForeground(rippleDrawable.getConstantState().newDrawable());
                    }
                    h2.q_2 navigationMenuEntry2 = (h2.q_2) arrayList.get(position);
                    // The row's b flag decides whether it reserves empty icon space when it has no
                    // icon of its own.
                    navigationMenuItemView.setNeedsEmptyIcon(navigationMenuEntry2.b);
                    int horizontalPadding = presenter.u;
                    int verticalPadding = presenter.v;
                    navigationMenuItemView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                    navigationMenuItemView.setIconPadding(presenter.w);
                    // Icon size is set only when presenter.C is true. Otherwise the view keeps the
                    // size it already has.
                    if (presenter.C) {
                        navigationMenuItemView.setIconSize(presenter.x);
                    }
                    navigationMenuItemView.setMaxLines(presenter.E);
                    navigationMenuItemView.E = presenter.p;
                    navigationMenuItemView.c(navigationMenuEntry2.a);
                    r0.X_2.l(navigationMenuItemView, new h2.m_2(this, position, false));
                }
                break;
            }
                /**
                 * Type 0 inflates the item layout and gets the presenter's click listener, while
                 * types 1 and 2 inflate the subheader and separator layouts. Type 3 wraps the
                 * presenter's existing LinearLayout e instead of inflating one.
                 */
                h2.u_2 presenter = (h2.u_2) this.source;
                if (viewType == 0) {
                    LayoutInflater inflater = presenter.i;
                    E2.c_2 clickListener = presenter.I;
                    View viewInflate2 = inflater.inflate(N1.i_2.design_navigation_item, viewGroup, false);
                    RecyclerView.ViewHolder navigationMenuViewHolder = new h2.s_2(viewInflate2);
                    navigationMenuViewHolder.itemView.setOnClickListener(clickListener);
                    return navigationMenuViewHolder;
                }
                if (viewType == 1) {
                    View viewInflate3 = presenter.i.inflate(N1.i_2.design_navigation_item_subheader, viewGroup, false);
                    return new h2.l(viewInflate3);
                }
                if (viewType == 2) {
                    View viewInflate4 = presenter.i.inflate(N1.i_2.design_navigation_item_separator, viewGroup, false);
                    return new h2.l(viewInflate4);
                }
                if (viewType != 3) {
                }
                LinearLayout linearLayout = presenter.e;
                return new h2.l(linearLayout);
            /**
             * On recycle, item rows drop any views in the action area and F's compound drawables.
             * This way a reused holder carries nothing from its previous item into the next bind.
             */
            case 1:
                RecyclerView.ViewHolder navigationViewHolder = (h2.t_2) viewHolder;
                if (navigationViewHolder instanceof h2.s_2) {
                    NavigationMenuItemView navigationMenuItemView = (NavigationMenuItemView) navigationViewHolder.itemView;
                    ViewGroup actionArea = navigationMenuItemView.G;
                    if (actionArea != null) {
                        actionArea.removeAllViews();
                    }
                    navigationMenuItemView.F.setCompoundDrawables(null, null, null, null);
                }
                break;
