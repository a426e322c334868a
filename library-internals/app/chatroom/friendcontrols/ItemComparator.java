// Library internals R8 merged into ItemComparator; kept out of the build, the library's own copy serves.
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.LocalMediaFolder;
import com.luck.picture.lib.utils.SortUtils;
import org.apache.commons.io.ByteOrderMark;
import org.apache.commons.io.input.BOMInputStream;
import app.model.NamedEntry;
            case 3: {
                NamedEntry left = (NamedEntry) obj;
                NamedEntry right = (NamedEntry) obj2;
                return left.name.compareTo(right.name);
            }
            case 4:
                return SortUtils.b((LocalMedia) obj, (LocalMedia) obj2);
            case 5:
                return SortUtils.a((LocalMediaFolder) obj, (LocalMediaFolder) obj2);
            case 7:
                return BOMInputStream.a((ByteOrderMark) obj, (ByteOrderMark) obj2);
