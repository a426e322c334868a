// Library internals R8 merged into DialogHolder; kept out of the build, the library's own copy serves.
import android.content.Context
import android.content.DialogInterface
import android.content.res.TypedArray
import android.content.res.XmlResourceParser
import android.util.SparseArray
import android.util.Xml
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.ListAdapter
import androidx.appcompat.app.AlertController
import app.accessibility.ViewCommand
import app.bytes.ByteArrayResource
import app.camera.ImageBundle
import app.completer.ResultCallback
import app.completer.ResultResolver
import app.constraint.StateEntry
import app.constraint.StateVariant
import app.constraint.Styleable
import app.dialog.AlertParams
import app.dialog.AppAlertDialog
import app.dialog.ChoiceAdapter
import app.dialog.DialogController
import app.dialog.ItemClickHandler
import app.future.LoadTask
import app.future.utils.ImmediateTask
import app.future.utils.TaskUtils
import app.json.JsonSettings
import app.json.LiteralElement
import app.json.internal.CharArrayPool
import app.json.internal.CharArrayPools
import app.json.internal.PoolLimits
import app.options.TranscodeOptions
import app.resource.PooledResource
import app.transcode.Transcoder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Collections
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
/**
 * Each constructor sets kind and fills payload and count with what one role needs: JSON reading, a
 * one-image capture bundle, a parsed state set, or an alert dialog builder. Every method casts
 * payload back to the type its role expects, so a method must only be called on an instance built
 * for that role. A payload of another type makes the cast throw ClassCastException.
 */
class DialogHolder : ResultResolver, TokenCallback, ImageBundle, Transcoder, ViewCommand {
    /**
     * Role tag set by the constructors: 17 for the JSON reader, 5 for the image bundle, 10 for the
     * state set, 12 for the dialog builder.
     */
    private var kind: Int = 0
    /**
     * Per-role object: the JsonLexer, the image, a SparseArray of StateEntry keyed by state id, or
     * AlertParams. Other methods expect a CompressFormat, BottomSheetBehavior, CharArray or
     * PendingImageBundle here instead.
     */
    private var payload: Any? = null
    /**
     * Per-role integer: the capture id, the default state resource id (-1 when none), the resolved
     * dialog theme, the current object nesting depth while reading JSON, a compression quality, or
     * a bottom sheet state.
     */
    private var count: Int = 0

    /**
     * count starts at 0 and serves as the object nesting depth that readValue raises and lowers;
     * source is not kept.
     */
    constructor(source: JsonSettings, lexer: JsonLexer) {
        this.kind = 17
        this.payload = lexer
    }
    constructor(image: DynamicCallback, tag: String) {
        this.kind = 5
        // The image must carry image info whose tag bundle maps tag to an Int, which becomes the
        // only capture id this bundle answers for. Missing info or a missing tag throws
        // IllegalArgumentException.
        val result: ImageDetails = image.imageInfo() ?: throw IllegalArgumentException("ImageProxy has no associated ImageInfo")
        val matchedId: Int = result.tagBundle().tags[tag] as Int? ?: throw IllegalArgumentException("ImageProxy has no associated tag")
        count = matchedId
        payload = image
    }

    constructor(context: Context, parser: XmlResourceParser) {
        this.kind = 10
        // -1 stays when the XML has no defaultState, because getResourceId returns the default
        // passed to it.
        count = -1
        payload = SparseArray<StateEntry>()
        SparseArray<Any>()
        val array: TypedArray = context.obtainStyledAttributes(Xml.asAttributeSet(parser), Styleable.StateSet)
        val indexCount: Int = array.indexCount
        for (i in 0 until indexCount) {
            val attr: Int = array.getIndex(i)
            if (attr == Styleable.StateSet_defaultState) {
                count = array.getResourceId(attr, count)
            }
        }
        // The styled attributes are recycled before the tag walk, since only defaultState was
        // needed from them.
        array.recycle()
        try {
            // Parsing starts at whatever event the parser is on and returns at the closing
            // StateSet tag or the end of the document, so any tags after that block are left
            // unread.
            var type: Int = parser.getEventType()
            var stateBuilder: StateEntry? = null
            while (true) {
                when (type) {
                    XmlPullParser.START_DOCUMENT -> parser.getName()
                    XmlPullParser.START_TAG -> {
                        when (parser.getName()) {
                            "StateSet" -> Unit

                            "State" -> {
                                // Remembered so that later Variant tags attach to the most recent
                                // State; a repeated state id replaces the earlier entry in the
                                // array.
                                stateBuilder = StateEntry(context, parser)
                                (payload as SparseArray<StateEntry>).put(stateBuilder.id, stateBuilder)
                            }

                            "LayoutDescription" -> Unit
                            "Variant" -> {
                                val variant: StateVariant = StateVariant(context, parser)
                                // A Variant that appears before any State is dropped by the safe
                                // call.
                                stateBuilder?.variants?.add(variant)
                            }
                        }
                    }
                    XmlPullParser.END_TAG -> if ("StateSet" == parser.getName()) {
                        return
                    }
                    XmlPullParser.END_DOCUMENT -> return
                }

                type = parser.next()
            }
        } catch (e: XmlPullParserException) {
            // A malformed document or a read failure is only printed, so the constructor still
            // completes with whatever states were registered before the failure.
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * The theme is resolved once from 0 and kept in count so that buildDialog creates the dialog
     * with that theme. The AlertParams context wraps the given Context in the theme obtained by
     * resolving that id again.
     */
    constructor (context: Context) {
        this.kind = 12
        val resId_themeResId = AppAlertDialog.resolveTheme(context, 0)
        this.payload = AlertParams(
            ContextThemeWrapper(
                context,
                AppAlertDialog.resolveTheme(
                    context,
                    resId_themeResId
                )
            )
        )
        this.count = resId_themeResId
    }

    /**
     * Only the single id from the constructor is known. Any other id gives a task that has already
     * failed with IllegalArgumentException, and the matching id gives a completed task holding the
     * image.
     */
    override fun getCaptureResult(i: Int): LoadTask {
        if (i != count) {
            return ImmediateTask(1, IllegalArgumentException("Capture id does not exist in the bundle"))
        }

        return TaskUtils.immediateTask(payload as DynamicCallback?)
    }

    /**
     * A one-element list, because this bundle holds exactly one capture id.
     */
    override fun getSingletonList(): List<Int> {
        return Collections.singletonList(count)
    }

    /**
     * Compresses into memory with payload as the format and count as the quality, then returns the
     * bytes as a new resource. The input is recycled here, so the caller must not use it
     * afterwards.
     */
    override fun compressBitmap(bitmap: PooledResource, options: TranscodeOptions): PooledResource {
        val byteArrayOutputStream = ByteArrayOutputStream()
        (bitmap.get() as Bitmap).compress(
                payload as Bitmap.CompressFormat, count, byteArrayOutputStream
        )
        bitmap.recycle()
        return ByteArrayResource(byteArrayOutputStream.toByteArray())
    }

    fun buildDialog(): AppAlertDialog {
        val params: AlertParams = payload as AlertParams
        val dialog: AppAlertDialog = AppAlertDialog(params.context, count)
        val controller: DialogController = dialog.controller
        if (params.customTitleView != null) {
            // A custom title view takes precedence: the title and icon are then skipped entirely,
            // even when they are set.
            controller.customTitleView = params.customTitleView!!
        } else {
            if (params.title != null) {
                controller.title = params.title
                // Views are updated immediately only when the controller already has them;
                // otherwise only the controller fields receive the values.
                if (controller.titleView != null) {
                    controller.titleView.setText(params.title)
                }
            }
            if (params.icon != null) {
                controller.icon = params.icon!!
                if (controller.iconView != null) {
                    // 0 is View.VISIBLE, which shows the icon view before it receives the
                    // drawable.
                    controller.iconView.setVisibility(0)
                    controller.iconView.setImageDrawable(params.icon)
                }
            }
        }
        if (params.message != null) {
            controller.message = params.message
            if (controller.messageView != null) {
                controller.messageView.setText(params.message)
            }
        }
        if (params.positiveButtonText != null) {
            // -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE; a button is added
            // only when its text is non-null.
            controller.setButton(-1, params.positiveButtonText, params.positiveButtonListener)
        }
        if (params.negativeButtonText != null) {
            controller.setButton(-2, params.negativeButtonText, params.negativeButtonListener)
        }
        // A list is built when items or an adapter is set. An explicit adapter wins over items,
        // and the layout chosen from isSingleChoice is used only for the ChoiceAdapter made from
        // items.
        if (params.items != null || params.adapter != null) {
            val listView: AlertController.RecycleListView =
                params.inflater.inflate(controller.listLayout, null) as AlertController.RecycleListView
            val itemLayout: Int
            itemLayout = if (params.isSingleChoice) {
                controller.singleChoiceItemLayout
            } else {
                controller.listItemLayout
            }
            if (params.adapter != null) {
                controller.adapter = params.adapter as ListAdapter
            } else {
                // android.R.id.text1 is the TextView inside itemLayout that the adapter fills with
                // each item.
                controller.adapter = ChoiceAdapter(params.context, itemLayout, android.R.id.text1, params.items)
            }
            controller.checkedItem = params.checkedItem
            if (params.onClickListener != null) {
                // Item clicks are handled only when onClickListener was given; ItemClickHandler
                // gets both params and controller.
                val listener: ItemClickHandler = ItemClickHandler(params, controller)
                listView.setOnItemClickListener(listener)
            }
            if (params.isSingleChoice) {
                // 1 is AbsListView.CHOICE_MODE_SINGLE, so the list itself tracks the checked row.
                listView.setChoiceMode(1)
            }
            controller.listView = listView
        }

        if (params.view != null) {
            controller.view = params.view!!
            controller.viewSpacingSpecified = false
        }
        dialog.setCancelable(params.cancelable)
        // Cancelling by touching outside is turned on only for cancelable dialogs.
        if (params.cancelable) {
            dialog.setCanceledOnTouchOutside(true)
        }
        dialog.setOnCancelListener(null)
        dialog.setOnDismissListener(null)
        val keyListener = params.onKeyListener
        if (keyListener != null) {
            dialog.setOnKeyListener(keyListener)
        }
        return dialog
    }

    /**
     * Looks up the state (i == -1 takes the first entry in the array) and scans its variants for
     * the first one matching width and height -1. For example, with state 5 holding constraintId
     * 20 and variants [no match, match with 30], findMatchingVariant(5) returns 30, or 20 if
     * neither matches. With -1, a miss returns -1 instead of the state's id. An unknown id gives
     * -1.
     */
    fun findMatchingVariant(i: Int): Int {
        val size: Float = -1F
        val states: SparseArray<StateEntry> = payload as SparseArray<StateEntry>
        var index = 0

        if (-1 == i) {
            val state: StateEntry? = if (i == -1) states.valueAt(0) else states[-1]
            if (state != null) {
                val variants = state.variants
                // index of the first variant matching the size, or -1
                while (true) {
                    if (index >= variants.size) {
                        index = -1
                        break
                    }
                    if ((variants[index] as StateVariant).matches(size, size)) {
                        break
                    }
                    index++
                }
                if (-1 == index) {
                    return -1
                }
                if (index == -1) {
                    return state.constraintId
                }
                return (state.variants[index] as StateVariant).constraintId
            }
        } else {
            val state: StateEntry? = states[i]
            if (state != null) {
                val variants = state.variants
                while (true) {
                    if (index >= variants.size) {
                        index = -1
                        break
                    }
                    if ((variants[index] as StateVariant).matches(size, size)) {
                        break
                    }
                    index++
                }
                if (index == -1) {
                    return state.constraintId
                }
                return (state.variants[index] as StateVariant).constraintId
            }
        }
        return -1
    }

    fun readValue(): JsonElement {
        val lexer: JsonLexer = payload as JsonLexer
        val newToken: Byte = lexer.peekNextToken()
        // Peeked token 1 reads a quoted string, 0 a lenient literal, 6 an object, 8 an array; any
        // other token fails.
        return if (newToken.toInt() == 1) {
            readPrimitive(true)
        } else if (newToken.toInt() == 0) {
            readPrimitive(false)
        } else if (newToken.toInt() == 6) {
            // count is the object depth. Levels 1 to 199 are read inline on the call stack. The
            // object reached at depth 200 is read by DeepRecursiveFunction, and the objects nested
            // inside it stay there.
            val result: JsonElement = if (++count != 200) {
                var lastToken: Byte = lexer.expectToken(6)
                // 4 is the comma token, so {,"a":1} is rejected before any key is read.
                if (lexer.peekNextToken().toInt() == 4) {
                    lexer.fail("Unexpected leading comma")
                }
                val values = LinkedHashMap<String, JsonElement>()
                // Each member is a key, token 5, then a value. A following 4 continues, 7 closes
                // the object, and anything else fails.
                while (lexer.canConsumeValue()) {
                    val key: String = lexer.consumeString()
                    lexer.expectToken(5)
                    values[key] = readValue()
                    lastToken = lexer.consumeNextToken()
                    if (lastToken.toInt() == 4) {
                        continue
                    }
                    if (lastToken.toInt() != 7) {
                        lexer.fail("Expected end of the object or comma")
                    }
                    break
                }
                // If no member was read, lastToken is still the opening 6, so the closing 7 is
                // required here, as for {}. For {"a":1,} the last consumed token is 4, which fails
                // as a trailing comma.
                if (lastToken.toInt() == 6) {
                    lexer.expectToken(7)
                } else if (lastToken.toInt() == 4) {
                    lexer.fail("Unexpected trailing comma")
                }
                JsonObject(values)
            } else {
                // deeply nested objects are read on the heap instead of the call stack
                DeepRecursiveFunction<Unit, JsonElement> { readObjectCoroutine() }.invoke(Unit)
            }
            // Lowered on both paths so that sibling objects start again at the same depth.
            count--
            result
        } else if (newToken.toInt() == 8) {
            readArray()
        } else {
            lexer.fail("Cannot begin reading element, unexpected token: $newToken")
        }
    }

    /**
     * The opening 8 is consumed first. The loop does not break on 9; it stops when canConsumeValue
     * reports no further value.
     */
    fun readArray(): JsonArray {
        val lexer: JsonLexer = payload as JsonLexer
        var b: Byte = lexer.consumeNextToken()
        if (lexer.peekNextToken().toInt() == 4) {
            lexer.fail("Unexpected leading comma")
        }

        val values = ArrayList<JsonElement>()

        while (lexer.canConsumeValue()) {
            val element: JsonElement = readValue()
            values.add(element)

            b = lexer.consumeNextToken()
            if (b.toInt() != 4) {
                if (b.toInt() != 9) {
                    lexer.fail("Expected end of the array or comma", lexer.currentPosition)
                }
            }
        }

        // If no element was read, b is still the opening 8, so [] requires the closing 9 here. A
        // final 4, as in [1,], fails as a trailing comma.
        if (b.toInt() == 8) {
            lexer.expectToken(9)
        } else if (b.toInt() == 4) {
            lexer.fail("Unexpected trailing comma")
        }

        return JsonArray(values)
    }

    /**
     * Must run inside a DeepRecursiveFunction, as readValue does, because callRecursive is only
     * available in DeepRecursiveScope. It reads the same object grammar as readValue but does not
     * change count.
     */
    suspend fun DeepRecursiveScope<Unit, JsonElement>.readObjectCoroutine(): JsonElement {
        val lexer: JsonLexer = payload as JsonLexer
        var lastToken: Byte = lexer.expectToken(6)
        if (lexer.peekNextToken().toInt() == 4) {
            lexer.fail("Unexpected leading comma")
        }

        val values = LinkedHashMap<String, JsonElement>()

        while (lexer.canConsumeValue()) {
            val key: String = lexer.consumeString()
            lexer.expectToken(5)
            // A nested object is read with `callRecursive`, so deep nesting grows the heap rather
            // than the thread stack.
            values[key] = if (lexer.peekNextToken().toInt() == 6) callRecursive(Unit) else readValue()
            lastToken = lexer.consumeNextToken()

            if (lastToken.toInt() != 4) {
                if (lastToken.toInt() != 7) {
                    lexer.fail("Expected end of the object or comma")
                }
                break
            }
        }

        // The same empty-object and trailing-comma rules as the inline object reader.
        if (lastToken.toInt() == 6) {
            lexer.expectToken(7)
        } else if (lastToken.toInt() == 4) {
            lexer.fail("Unexpected trailing comma")
        }

        return JsonObject(values)
    }

    /**
     * flag true reads a quoted string and keeps it as a string literal. flag false reads
     * leniently, where the exact text null becomes JsonNull. A quoted "null" therefore stays a
     * string.
     */
    fun readPrimitive(flag: Boolean): JsonPrimitive {
        val lexer: JsonLexer = payload as JsonLexer
        val currentString: String = if (flag) lexer.consumeString() else lexer.consumeStringLenient()
        return if (!flag && currentString == "null") {
            JsonNull
        } else {
            LiteralElement(
                    currentString,
                    flag
            )
        }
    }

    /**
     * Sets the sheet to the state held in count and returns true to report the command as handled.
     */
    override fun onClick(view: View): Boolean {
        val behavior: BottomSheetBehavior<*> = payload as BottomSheetBehavior<*>
        behavior.state = count
        return true
    }

    /**
     * Returns the payload buffer to the shared pool only while the pooled total stays strictly
     * below MAX_CHARS. For example, with 1000 chars pooled and a 200-char buffer, it is kept only
     * when MAX_CHARS exceeds 1200; otherwise it is simply not pooled.
     */
    fun releaseBuffer() {
        val pool: CharArrayPool = CharArrayPools.pool
        val buffer: CharArray = payload as CharArray
        // The pool is shared, so the read, check and update of charsTotal and the addLast must
        // happen under one lock.
        synchronized(pool) {
            val total: Int = pool.charsTotal
            if (buffer.size + total < PoolLimits.MAX_CHARS) {
                pool.charsTotal = total + buffer.size
                pool.arrays.addLast(buffer)
            }
        }
    }

    /**
     * Setters only fill AlertParams and take effect at the next buildDialog; the items listener is
     * the one ItemClickHandler receives.
     */
    fun setItems(items: Array<CharSequence?>, listener: DialogInterface.OnClickListener) {
        val params: AlertParams = payload as AlertParams
        params.items = items
        params.onClickListener = listener
    }

    fun setNegativeButton(text: String?, listener: DialogInterface.OnClickListener) {
        val params: AlertParams = payload as AlertParams
        params.negativeButtonText = text
        params.negativeButtonListener = listener
    }

    fun setPositiveButton(text: String?, listener: DialogInterface.OnClickListener) {
        val params: AlertParams = payload as AlertParams
        params.positiveButtonText = text
        params.positiveButtonListener = listener
    }

    /**
     * Builds a new dialog on every call, so repeated calls show separate dialogs.
     */
    fun showDialog(): AppAlertDialog {
        val dialog = buildDialog()
        dialog.show()
        return dialog
    }

    /**
     * Registers the callback under this bundle's single id while holding bundle.lock. A second
     * request replaces the earlier callback, because SparseArray.put overwrites an existing key.
     */
    override fun requestImageProxy(callback: ResultCallback): String {
        val bundle: PendingImageBundle = payload as PendingImageBundle
        synchronized(bundle.lock) {
            (bundle.completers as SparseArray<ResultCallback>).put(count, callback)
        }
        return "getImageProxy(id: " + count + ")"
    }
}

