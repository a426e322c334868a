// Library internals R8 merged into CommonUtils; kept out of the build, the library's own copy serves.
    /**
     * value 为 0 时抛出 "Parameter specified as non-null is null" 的 NullPointerException，
     * 消息中带上调用方的类名和方法名。
     */
    public static void checkParameterNotNull(int value, String name) {
        if (value == 0) {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            String intrinsics = Intrinsics.class.getName();
            int index;
            // The walk skips frames up to the first Intrinsics frame, then past every consecutive
            // Intrinsics frame, and reports the next frame as the caller. With no such frame on the
            // stack, the index runs past the end and throws ArrayIndexOutOfBoundsException
            // instead.
            for (index = 0; !stackTrace[index].getClassName().equals(intrinsics); index++) {}
            for (; stackTrace[index].getClassName().equals(intrinsics); index++) {}
            StackTraceElement caller = stackTrace[index];
            String msg = new StringBuilder("Parameter specified as non-null is null: method ").append(caller.getClassName()).append(".")
                    .append(caller.getMethodName()).append(", parameter ").append(name).toString();
            NullPointerException e = new NullPointerException(msg);
            R3.h_2.h(e, Intrinsics.class.getName());
            throw e;
        }
    }

    /** 将 source 编码为 Base64 追加到 sb，再把 sb 的内容追加到 dst */
    public static void appendBase64(String source, int flags, StringBuilder sb, StringBuffer dst) {
        // The flags value is android.util.Base64 flags such as NO_WRAP. The sb builder keeps the
        // encoded text as well.
        sb.append(Base64.encodeToString(com.tencent.open.utils.p_2.j(source), flags));
        dst.append(sb.toString());
    }

