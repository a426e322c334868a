/*
 * Holds two fixed lookup tables for chat input. In the first, the list position of each bracketed
 * emoji code picks a numbered local resource. The second pairs animated-image file names with
 * display text. isEmojiKey and resNameOf search keys linearly, while mascotRawName matches a file
 * name taken out of a source string against mascots.
 */
package com.example.chatroom.pages.model

/** emoji 表情符数据源。 */
object EmojiData {

    /**
     * 全部表情语义码列表（形如 "[微笑]"），下标顺序对应资源：key[i] ↔ 资源 emoji_%02d（i+1）。
     */
    val keys: List<String> = listOf(
        "[微笑]", "[憨笑]", "[色]", "[发呆]", "[老板]", "[流泪]", "[害羞]", "[闭嘴]", "[睡]",
        "[大哭]", "[尴尬]", "[发怒]", "[调皮]", "[大笑]", "[惊讶]", "[流汗]", "[广播]", "[阴笑]",
        "[你强]", "[怒吼]", "[惊愕]", "[疑问]", "[OK]", "[赞]", "[鼓掌]", "[握手]", "[偷笑]", "[无聊]",
        "[加油]", "[快哭了]", "[吐]", "[晕]", "[胜利]", "[摸摸]", "[飞吻]", "[跳舞]", "[傻笑]",
        "[鄙视]", "[嘘]", "[衰]", "[思考]", "[亲亲]", "[无奈]", "[感冒]", "[对不起]", "[再见]",
        "[投降]", "[哼]", "[欠扁]", "[恭喜]", "[可怜]", "[舒服]", "[爱意]", "[单挑]", "[财迷]",
        "[迷惑]", "[委屈]", "[灵感]", "[天使]", "[鬼脸]", "[凄凉]", "[郁闷]", "[邪恶]", "[忍者]",
        "[色情狂]", "[算账]", "[炸弹]", "[邮件]", "[电话]", "[礼物]", "[爱心]", "[心碎]", "[嘴唇]",
        "[鲜花]", "[残花]", "[飞机]", "[干杯]"
    )

    /**
     * 判断文本是否是一个表情语义码。
     */
    fun isEmojiKey(key: String): Boolean = keys.contains(key)

    /** 语义码 → 本地资源名 emoji_%02d；不匹配返回 ""。 */
    fun resNameOf(key: String): String {
        // The index gives the resource number: "[微笑]" at index 0 becomes "emoji_01", and the last
        // key "[干杯]" at index 76 becomes "emoji_77". %02d pads only numbers below 10.
        val idx = keys.indexOf(key)
        if (idx < 0) return ""
        return String.format("emoji_%02d", idx + 1)
    }

    /**
     * 动图（mascot）条目：fileName 为文件名，name 为显示文案。
     */
    data class Mascot(val fileName: String, val name: String)

    /**
     * mascotRawName matches entries on fileName, ignoring case; name is only text for display.
     */
    val mascots: List<Mascot> = listOf(
        Mascot("gif_i_1.gif", "互相打架"),
        Mascot("gif_i_2.gif", "略略略"),
        Mascot("gif_i_3.gif", "亲亲"),
        Mascot("gif_i_4.gif", "放屁"),
        Mascot("gif_i_5.gif", "切"),
        Mascot("gif_i_6.gif", "给你爱心"),
        Mascot("gif_i_7.gif", "不亲"),
        Mascot("gif_i_8.gif", "老公"),
        Mascot("gif_i_9.gif", "老婆"),
        Mascot("gif_i_10.gif", "呵生气"),
        Mascot("gif_i_11.gif", "走开"),
        Mascot("gif_i_12.gif", "忙"),
        Mascot("gif_i_13.gif", "早上好"),
        Mascot("gif_i_14.gif", "老婆背我"),
        Mascot("gif_i_15.gif", "冷"),
        Mascot("gif_i_16.gif", "撒花"),
        Mascot("gif_i_17.gif", "谢谢老板"),
        Mascot("gif_i_18.gif", "新年快乐"),
        Mascot("gif_i_19.gif", "心情复杂"),
        Mascot("gif_i_20.gif", "老公拖地板"),
        Mascot("gif_i_21.gif", "大佬喝茶"),
        Mascot("gif_i_22.gif", "努力"),
        Mascot("gif_i_23.gif", "干杯"),
        Mascot("gif_i_24.gif", "给你按头"),
        Mascot("gif_i_25.gif", "给你飞吻"),
        Mascot("gif_i_26.gif", "一起打游戏"),
        Mascot("gif_i_27.gif", "不吃了"),
        Mascot("gif_i_28.gif", "仰卧起坐"),
        Mascot("gif_i_29.gif", "别打游戏了"),
        Mascot("gif_i_30.gif", "yes"),
        Mascot("gif_i_31.gif", "我饿了"),
        Mascot("gif_i_32.gif", "烤你"),
        Mascot("gif_i_33.gif", "亲你额头"),
        Mascot("gif_i_34.gif", "随便都行"),
        Mascot("gif_i_35.gif", "突突突"),
        Mascot("gif_i_36.gif", "我来啦"),
        Mascot("gif_i_37.gif", "不要"),
        Mascot("gif_i_38.gif", "戳衣服"),
        Mascot("gif_i_39.gif", "扭屁股"),
        Mascot("gif_i_40.gif", "快乐购物"),
        Mascot("gif_i_41.gif", "你的锅"),
        Mascot("gif_i_42.gif", "捡瓶子"),
        Mascot("gif_i_43.gif", "快去"),
        Mascot("gif_i_44.gif", "哎呀"),
        Mascot("gif_i_45.gif", "背娃拖地板"),
        Mascot("gif_i_46.gif", "给大爷洗脚"),
        Mascot("gif_i_47.gif", "给你搓澡"),
        Mascot("gif_i_48.gif", "这屁有毒"),
        Mascot("gif_i_49.gif", "哄不好"),
        Mascot("gif_i_50.gif", "荡秋千"),
        Mascot("gif_i_51.gif", "拜拜"),
    )

    /**
     * 从 src 中取出文件名（忽略大小写），若与某个动图的文件名相同则返回其原始名，否则返回 ""。
     */
    fun mascotRawName(src: String): String {
        // The file name is the text after the last '/' (or the whole string when there is none),
        // cut before the first apostrophe, trimmed and lower-cased, so "a/b/GIF_I_3.gif' x"
        // becomes "gif_i_3.gif".
        val fileName = src.substringAfterLast('/', src).substringBefore("'").trim().toString()
            .lowercase()
        // With an empty list the function falls through to "", the same result as no match.
        if (!mascots.isEmpty()) {
          // On a match the result is this lower-cased file name without ".gif", for example
          // "gif_i_3", and not the entry's display name; the inner return leaves the function
          // directly.
          return if(mascots.any { mascotV2 -> mascotV2.fileName.lowercase() == fileName }) {
               return fileName.removeSuffix(".gif")
            } else{
                ""
            }
        }
        return ""
    }
}
