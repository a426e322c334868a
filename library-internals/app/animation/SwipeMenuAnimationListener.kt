// Library internals R8 merged into SwipeMenuAnimationListener; kept out of the build, the library's own copy serves.
    constructor(animator: h2.a_2, target: View) : this(1, target, animator)
            else -> {
                (((owner as h2.a_2).e as k.M_2).d.parent as View).invalidate()
            }
