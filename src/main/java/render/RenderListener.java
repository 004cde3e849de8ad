/*
 * Wraps a method channel in a Plugin; the channel's invokeMethod takes a method name, its
 * arguments and a result object.
 */
package render;

/** Tells the plugin's channel about rendering. */
public final class RenderListener {
    public final Plugin plugin;

    public RenderListener(Channel channel) {
        plugin = new Plugin(channel);
    }

    public interface Channel {
        void invokeMethod(String method, Object arguments, Object result);
    }

    public static final class Plugin {
        public final Channel channel;

        Plugin(Channel channel) {
            this.channel = channel;
        }
    }
}
