// Library internals R8 merged into ScrollListener; kept out of the build, the library's own copy serves.
import androidx.recyclerview.widget.FastScroller
            else -> {
                // Recomputes the fast scroller's thumbs for the new scroll offsets
                val scroller = target as FastScroller
                val offsetX = recyclerView.computeHorizontalScrollOffset()
                val offsetY = recyclerView.computeVerticalScrollOffset()
                val minimumRange = scroller.mScrollbarMinimumRange
                val verticalRange = scroller.mRecyclerView.computeVerticalScrollRange()
                val height = scroller.mRecyclerViewHeight
                // A vertical bar is needed only when content is taller than the view and the view
                // is at least mScrollbarMinimumRange tall; range 3000, height 1000 and minimum 50
                // give true.
                scroller.mNeedVerticalScrollbar = verticalRange - height > 0 && height >= minimumRange
                val horizontalRange = scroller.mRecyclerView.computeHorizontalScrollRange()
                val width = scroller.mRecyclerViewWidth
                val needHorizontal = horizontalRange - width > 0 && width >= minimumRange
                scroller.mNeedHorizontalScrollbar = needHorizontal
                val needVertical = scroller.mNeedVerticalScrollbar
                // With neither bar needed, the state drops to 0, and setState is skipped when it
                // already is 0.
                if (!needVertical && !needHorizontal) {
                    if (scroller.mState != 0) {
                        scroller.setState(0)
                    }
                } else {
                    if (needVertical) {
                        val length = height.toFloat()
                        // The viewport midpoint is scaled into track pixels: height 1000, offset
                        // 500 and range 3000 give (500 + 500) * 1000 / 3000 = 333.
                        scroller.mVerticalThumbCenterY = ((length / 2.0f + offsetY) * length / verticalRange).toInt()
                        // Thumb size is the visible share of the track in integer math, capped at
                        // the full height: 1000 * 1000 / 3000 = 333.
                        scroller.mVerticalThumbHeight = min(height, height * height / verticalRange)
                    }
                    if (scroller.mNeedHorizontalScrollbar) {
                        val length = width.toFloat()
                        scroller.mHorizontalThumbCenterX = ((length / 2.0f + offsetX) * length / horizontalRange).toInt()
                        scroller.mHorizontalThumbWidth = min(width, width * width / horizontalRange)
                    }
                    val state = scroller.mState
                    // Only states 0 and 1 are set to 1; any other state is left as it is.
                    if (state == 0 || state == 1) {
                        scroller.setState(1)
                    }
                }
            }
