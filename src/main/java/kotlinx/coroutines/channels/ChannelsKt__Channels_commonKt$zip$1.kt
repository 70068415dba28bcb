/*
 * Stateless singleton function that returns its two arguments as a Pair, first then second.
 */
package kotlinx.coroutines.channels

internal object `ChannelsKt__Channels_commonKt$zip$1` : Function2<Any?, Any?, Pair<Any?, Any?>> {
    override operator fun invoke(first: Any?, second: Any?): Pair<Any?, Any?> = first to second
}
