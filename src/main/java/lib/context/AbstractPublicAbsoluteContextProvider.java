/*
 * Makes establish, release and wrap public. establish always checks first, so establishing again
 * without a release throws unless allowReestablish returns true.
 */
package lib.context;

import java.util.concurrent.Callable;

public abstract class AbstractPublicAbsoluteContextProvider<C extends Context> extends AbstractAbsoluteContextProvider<C> implements ReleaseableContextProvider<C> {

    protected AbstractPublicAbsoluteContextProvider() {
    }

    @Override
	public void establish( final C context ) throws IllegalStateException {
		super.establish( context, true, null );
	}
	@Override
	public void release() {
		super.release();
	}
	@Override
	public <V> Callable<V> wrap( final C context, final Callable<V> callable ) {
		return super.wrap( context, callable );
	}
}
