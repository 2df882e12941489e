package com.dalnolin.fitkit.k9;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Each method forwards its arguments unchanged to a single method of a sibling class and adds no
 * logic of its own.
 */
public final class f {
    @NotNull
    public static final <T> s<T> a(@NotNull n<T> source) {
        return m.a(source);
    }

    @NotNull
    public static final <T> d<T> b(@NotNull com.dalnolin.fitkit.y8.p<? super com.dalnolin.fitkit.j9.t<? super T>, ? super com.dalnolin.fitkit.q8.d<? super com.dalnolin.fitkit.n8.o>, ? extends Object> block) {
        return g.a(block);
    }

    @NotNull
    public static final <T> d<T> c(@NotNull d<? extends T> source,
            @NotNull com.dalnolin.fitkit.y8.p<? super T, ? super com.dalnolin.fitkit.q8.d<? super Boolean>, ? extends Object> predicate) {
        return k.a(source, predicate);
    }

    /**
     * The result is whatever h.b returns, so it may be null; d and e differ only in the type of
     * source they accept.
     */
    @Nullable
    public static final <T> Object d(@NotNull e<? super T> target, @NotNull com.dalnolin.fitkit.j9.v<? extends T> source,
            @NotNull com.dalnolin.fitkit.q8.d<? super com.dalnolin.fitkit.n8.o> completion) {
        return h.b(target, source, completion);
    }

    @Nullable
    public static final <T> Object e(@NotNull e<? super T> target, @NotNull d<? extends T> source,
            @NotNull com.dalnolin.fitkit.q8.d<? super com.dalnolin.fitkit.n8.o> completion) {
        return i.a(target, source, completion);
    }

    public static final void f(@NotNull e<?> target) {
        j.a(target);
    }

    @Nullable
    public static final <T> Object g(@NotNull d<? extends T> source,
            @NotNull com.dalnolin.fitkit.y8.p<? super T, ? super com.dalnolin.fitkit.q8.d<? super Boolean>, ? extends Object> predicate,
            @NotNull com.dalnolin.fitkit.q8.d<? super T> completion) {
        return l.a(source, predicate, completion);
    }

    @NotNull
    public static final <T> d<T> h(@NotNull com.dalnolin.fitkit.y8.p<? super e<? super T>, ? super com.dalnolin.fitkit.q8.d<? super com.dalnolin.fitkit.n8.o>, ? extends Object> block) {
        return g.b(block);
    }
}
