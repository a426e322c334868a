/*
 * A context element keyed by DynamicClickListener.KEY. Its only state is a volatile _preHandler,
 * which starts out referring to this instance.
 */
package app.callbacks;

import async.CommentClickListener;
import async.DynamicClickListener;

import context.AbstractContextElement;

public final class HandlerAwareJob extends AbstractContextElement implements CommentClickListener {
    private volatile Object _preHandler;

    public HandlerAwareJob() {
        super(DynamicClickListener.KEY);
        this._preHandler = this;
    }

}
