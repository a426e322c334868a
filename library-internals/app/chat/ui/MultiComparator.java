// Library internals R8 merged into MultiComparator; kept out of the build, the library's own copy serves.
import core.SessionSortEntry;
import rtc.RtcEvent;
         case 0:
            {
               // Ties from the wrapped MultiComparator in target fall through to orderKey,
               // compared in ascending order, so entries that compare equal still get a fixed
               // order; any nonzero result from the wrapped comparator wins outright.
               int compare = ((MultiComparator) this.target).compare(first, second);
               return compare == 0
                     ? ComparisonsKt.compareValues(((SessionSortEntry) first).orderKey, ((SessionSortEntry) second).orderKey)
                     : compare;
            }
         case 1:
            {
               // Uses the same tie-break scheme with SortComparator, but rankKey is compared
               // second against first, so ties sort by rankKey descending: an entry with rankKey 5
               // comes before one with 2.
               int compare = ((SortComparator) this.target).compare(first, second);
               return compare == 0
                     ? ComparisonsKt.compareValues(((SessionSortEntry) second).rankKey, ((SessionSortEntry) first).rankKey)
                     : compare;
            }
         case 4:
            {
               RtcEvent firstEvent = (RtcEvent) first;
               RtcEvent secondEvent = (RtcEvent) second;
               // With both null the result is 0; a null first sorts before a non-null second (-1),
               // and a non-null first sorts after a null second (1).
               if (firstEvent != null || secondEvent != null) {
                  if (firstEvent != null) {
                     if (secondEvent != null) {
                        Class firstClass = firstEvent.getClass();
                        Class secondClass = secondEvent.getClass();
                        // Two events of the same runtime class count as equal, whatever their
                        // contents.
                        if (firstClass.equals(secondClass)) {
                           return 0;
                        }
                        // whichever class appears first in the order list sorts first
                        Iterator iterator = ((List) this.target).iterator();
                        Object match;
                        Class candidate;
                        do {
                           // If neither class is in the list, match ends as null, the check below
                           // fails and the result is 1.
                           if (!iterator.hasNext()) {
                              match = null;
                              break;
                           }
                           match = iterator.next();
                           candidate = (Class) match;
                        } while (!Intrinsics.areEqual(candidate, firstClass) && !Intrinsics.areEqual(candidate, secondClass));
                        if (Intrinsics.areEqual((Class) match, firstClass)) {
                           return -1;
                        }
                        return 1;
                     }
                     return 1;
                  }
                  return -1;
               }
               return 0;
            }
