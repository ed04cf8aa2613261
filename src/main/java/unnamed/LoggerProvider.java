/*
 * Shares one static TaggedLogger, created for ChannelBundle, through a plain getter.
 */
package unnamed;

import com.lanlarix.kit.database.model.ChannelBundle;

public final class LoggerProvider {

    private final static TaggedLogger staticLogger = new TaggedLogger(ChannelBundle.class);

    public static final TaggedLogger getStaticLogger() { return staticLogger; }
}
