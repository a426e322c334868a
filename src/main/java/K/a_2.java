package K;

import F.T_2;

import android.os.Build;

import java.util.ArrayList;

public abstract class a_2 {

  public static final T_2 a;

  static {
    ArrayList list = new ArrayList();
    // the b_2 entry applies only to these two device models
    if ("HUAWEI".equalsIgnoreCase(Build.BRAND) && "SNE-LX1".equalsIgnoreCase(Build.MODEL)
        || "HONOR".equalsIgnoreCase(Build.BRAND) && "STK-LX1".equalsIgnoreCase(Build.MODEL)) {
      list.add(new b_2());
    }
    // d_2 is always added last, so the list holds one or two entries.
    list.add(new d_2());
    a = new T_2(list);
  }
}
