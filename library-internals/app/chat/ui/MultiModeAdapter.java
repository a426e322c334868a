// Library internals R8 merged into MultiModeAdapter; kept out of the build, the library's own copy serves.
import R2.c_2;
import R2.f_2;
import R2.g_2;
import j0.b_2;
            default: {
                // The holder is cast to R2.r_2, whose fields a and b are filled in when the view
                // is created below.
                R2.r_2 cropGalleryHolder = (R2.r_2) viewHolder;
                String str = (String) items.get(i);
                // The selected item uses ucrop_color_80 and the others use ucrop_color_20.
                if (selectedPosition == i) {
                    // Visibility 0 is View.VISIBLE, so view b shows only at the selected position.
                    cropGalleryHolder.b.setVisibility(0);
                    colorFilterK = a.a_2.k(ContextCompat.getColor(cropGalleryHolder.itemView.getContext(), c_2.ucrop_color_80), b_2.SRC_ATOP);
                } else {
                    colorFilterK = a.a_2.k(ContextCompat.getColor(cropGalleryHolder.itemView.getContext(), c_2.ucrop_color_20), b_2.SRC_ATOP);
                    // Visibility 8 is View.GONE, so b takes no layout space for unselected items.
                    cropGalleryHolder.b.setVisibility(8);
                }
                cropGalleryHolder.a.setColorFilter(colorFilterK);
                // A new listener is set on every bind and replaces the one left from the holder's
                // previous position.
                cropGalleryHolder.itemView.setOnClickListener(new R2.q_2(this, cropGalleryHolder));
                break;
            }
            default: {
                // attachToRoot is false because the RecyclerView adds the item view to its parent
                // itself.
                View view2 = LayoutInflater.from(viewGroup.getContext()).inflate(g_2.ucrop_gallery_adapter_item, viewGroup, false);
                R2.r_2 cropGalleryHolder = new R2.r_2(view2);
                // a and b are looked up once here, so later binds reuse them without another
                // findViewById.
                cropGalleryHolder.a = (ImageView) view2.findViewById(f_2.iv_photo);
                cropGalleryHolder.b = view2.findViewById(f_2.view_current_select);
                return cropGalleryHolder;
            }
