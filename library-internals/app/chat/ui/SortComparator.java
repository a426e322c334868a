// Library internals R8 merged into SortComparator; kept out of the build, the library's own copy serves.
import D3.SessionSortEntry;
import U.RankedItem;
import V0.OrderedItem;
import X3.ProfileProperty;
import p3.ProfileModel;
import u3.CountHolder;
import z3.PropertyHolder;
            case 2:
                /**
                 * obj2 is passed first, so larger session counts sort first; counts 2 and 5 give a
                 * positive result, placing 5 ahead.
                 */
                return ComparisonsKt.compareValues(((SessionSortEntry) obj2).session.getCount(), ((SessionSortEntry) obj).session.getCount());
            case 6:
                /**
                 * Ascending by rank, e.g. ranks 3 and 7 give -4, so 3 sorts first.
                 */
                return ((RankedItem) obj).rank - ((RankedItem) obj2).rank;
            case 8:
                return ((OrderedItem) obj).order - ((OrderedItem) obj2).order;
            case 12: {
                PropertyHolder holder = ((ProfileModel) obj).store;
                ProfileProperty[] properties = ProfileModel.properties;
                // Ascending by the float each model's store holds under properties[3].
                return ComparisonsKt.compareValues(((Number) holder.getValue(properties[3])).floatValue(),
                        ((Number) ((ProfileModel) obj2).store.getValue(properties[3])).floatValue());
            }
                /**
                 * Descending by count, since obj2's count is passed first.
                 */
                return ComparisonsKt.compareValues(((CountHolder) obj2).getCount(), ((CountHolder) obj).getCount());
