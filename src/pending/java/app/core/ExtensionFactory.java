/*
 * Looks up the extension data attached to a peer and turns it into an ExtensionHandle, or returns
 * null when nothing suitable is found. findExtensionWithDefaults applies a bit mask to the
 * caller's flags and passes the result to findExtension. findExtension returns null when the peer
 * carries no extension data. Otherwise advanced selects remote resolution, which gets
 * requireChecksum. Without advanced, the extension's synthetic method is wrapped only when
 * acceptAll is true.
 */
package app.core;

public final class ExtensionFactory {

    // Bits 8, 16 and 32 of mask replace the matching flag with its default.
    public static ExtensionHandle findExtensionWithDefaults(
            final PeerModel.Peer peer,
            final Client client,
            final ClientOptions options,
            final boolean advanced,
            final boolean acceptAll,
            final boolean requireChecksum,
            final int mask
    ) {
        // For example, mask 0x18 forces advanced and acceptAll to false and keeps the caller's
        // requireChecksum, while mask 0x20 forces requireChecksum to true; other bits have no
        // effect.
        return findExtension(
                peer,
                client,
                options,
                (mask & 8) != 0 ? false : advanced,
                (mask & 0x10) != 0 ? false : acceptAll,
                (mask & 0x20) != 0 ? true : requireChecksum
        );
    }

    public static final ExtensionHandle findExtension(
            final PeerModel.Peer peer,
            final Client client,
            final ClientOptions options,
            final boolean advanced,
            final boolean acceptAll,
            final boolean requireChecksum
    ) {
        Intrinsics.checkNotNullParameter(peer, "");
        Intrinsics.checkNotNullParameter(client, "");
        Intrinsics.checkNotNullParameter(options, "");

        // The cast requires the peer to implement Message.Extendable at runtime, otherwise a
        // ClassCastException is thrown before any lookup.
        final Message.Extendable extendable = (Message.Extendable) peer;
        final Message.ExtensionKey key = ExtensionRegistry.KEY;
        Intrinsics.checkNotNullExpressionValue(key, "");
        final ExtensionRegistry.ExtensionData extension =
                (ExtensionRegistry.ExtensionData) ExtensionLookup.getExtension(extendable, key);
        if (extension == null) {
            return null;
        }

        // The advanced path takes precedence over acceptAll, and the extension data here serves
        // only as the null check above.
        if (advanced) {
            final ExtensionHandle.Factory method = ExtensionHandle.FACTORY;
            final RemoteExtension.Resolved remote = ExtensionResolver.resolveRemote(peer, client, options, requireChecksum);
            return remote != null ? ExtensionHandle.Factory.fromRemote((RemoteExtension) remote) : null;
        }

        // Bit 2 of the field mask marks a synthetic method as present.
        if (!acceptAll || (extension.bitField0_ & 2) != 2) {
            return null;
        }

        final ExtensionHandle.Factory method = ExtensionHandle.FACTORY;
        final ExtensionRegistry.MethodRef remote = extension.syntheticMethod_;
        Intrinsics.checkNotNullExpressionValue(remote, "");
        // Reached only when acceptAll is true and bit 2 is set, so syntheticMethod_ is expected to
        // be non-null.
        return ExtensionHandle.Factory.fromMethod(client, remote);
    }
}
