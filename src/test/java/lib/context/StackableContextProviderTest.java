/*
 * Builds a context provider on AbstractStackableContextProvider and checks the callbacks and
 * guards of establish, push, pop and release, both directly and through a ContextHolder wrapper
 * whose release unwinds the stack. Ctx records each callback as text in the static events list
 * shared by all tests, so the tests that assert on that list clear it first.
 */
package lib.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Establish, push, pop and release on a provider written from a base class.
 */
public class StackableContextProviderTest {

    static final List<String> events = new ArrayList<>();

    static class Ctx implements ReleaseableContext.Stackable<Ctx> {
        final String name;

        Ctx(String name) {
            this.name = name;
        }

        public void onEstablish() {
            events.add(name + ".establish");
        }

        public void onRelease() {
            events.add(name + ".release");
        }

        public void onPush(Ctx context) {
            events.add(name + ".push(" + context.name + ")");
        }

        public void onPop(Ctx context) {
            events.add(name + ".pop(" + context.name + ")");
        }

        public void onReestablish(Ctx context) {
            events.add(name + ".reestablish(" + context.name + ")");
        }
    }

    static class Provider extends AbstractStackableContextProvider<Ctx> {
        @Override
        protected Ctx getInitialValue() {
            return null;
        }

        public String getName() {
            return "test";
        }
    }

    @Test
    public void establishPushPopRelease() {
        events.clear();
        Provider provider = new Provider();
        Ctx base = new Ctx("base");
        Ctx top = new Ctx("top");
        provider.establish(base);
        provider.push(top);
        assertSame(top, provider.get());
        assertEquals(Arrays.asList(base, top), provider.getContexts());
        assertSame(top, provider.pop(top));
        assertSame(base, provider.get());
        provider.release();
        assertFalse(provider.established());
        // A push tells the new top which context it covers; a pop tells it again and then
        // reestablishes the context below with the one that left; release reaches the base alone,
        // by then the only context.
        assertEquals(Arrays.asList("base.establish", "top.push(base)", "top.pop(base)",
                "base.reestablish(top)", "base.release"), events);
    }

    @Test
    public void unbalancedUseIsRefused() {
        Provider provider = new Provider();
        provider.establish(new Ctx("base"));
        try {
            provider.establish(new Ctx("again"));
            throw new AssertionError("established twice");
        } catch (IllegalStateException expected) {
        }
        Ctx pushed = new Ctx("pushed");
        provider.push(pushed);
        try {
            // A pop must name the context on top; a context never pushed is refused.
            provider.pop(new Ctx("stranger"));
            throw new AssertionError("popped a context never pushed");
        } catch (IllegalStateException expected) {
        }
        try {
            // After the refused pop, a plain pop is refused as well, since it would take away the
            // established base.
            provider.pop();
            throw new AssertionError("popped the established base");
        } catch (IllegalStateException expected) {
        }
        provider.release();
        assertFalse(provider.established());
        try {
            // Once released, the provider must be established again before anything can be pushed.
            provider.push(pushed);
            throw new AssertionError("pushed without establish");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void holderReleaseUndoesWhatWentThroughTheWrappedProvider() {
        events.clear();
        Provider provider = new Provider();
        ContextHolder holder = new ContextHolder();
        // The holder hands back a wrapper over the provider; what goes through the wrapper is what
        // holder.release later undoes.
        StackableContextProvider<Ctx> wrapped = holder.wrap((StackableContextProvider<Ctx>) provider);
        try {
            // The wrapper keeps the provider's guard: pushing before establish is refused, and the
            // events show nothing from this context.
            wrapped.push(new Ctx("early"));
            throw new AssertionError("pushed without establish");
        } catch (IllegalStateException expected) {
        }
        wrapped.establish(new Ctx("base"));
        wrapped.push(new Ctx("top"));
        // One release pops top and then releases base, giving the same events as doing both by
        // hand.
        holder.release();
        assertFalse(provider.established());
        assertEquals(Arrays.asList("base.establish", "top.push(base)", "top.pop(base)", "base.reestablish(top)",
                "base.release"), events);
    }
}
