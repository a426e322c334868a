// Library internals R8 merged into CheckChangeListener; kept out of the build, the library's own copy serves.
import com.google.android.material.chip.Chip;
import app.chipgroup.CheckedStateListener;
import app.chipgroup.ChipSelection;
import app.chipgroup.GroupCheckedListener;
            /**
             * Handles the chip case. It updates the group selection first, then forwards the event
             * to the chip's own listener, and only does the group step when the chip has a
             * checked-state listener.
             */
            default: {
                Chip chip = (Chip) this.target;
                CheckedStateListener checkedListener = chip.p;
                if (checkedListener != null) {
                    ChipSelection selection = (ChipSelection) ((GroupCheckedListener) checkedListener).choiceHelper;
                    // The group is notified only when the select or deselect call returns true.
                    if (isChecked ? selection.select(chip) : selection.deselect(chip, selection.selectedChips)) {
                        selection.notifyChanged();
                    }
                }
                // The user listener runs after the group update and gets the original button and
                // state.
                CompoundButton.OnCheckedChangeListener userListener = chip.o;
                if (userListener != null) {
                    userListener.onCheckedChanged(button, isChecked);
                }
                return;
            }
