/*
 * ShadowHostNetwork: Robolectric shadow of android.net.Network for tests (registered in
 * src/test/resources/robolectric.properties). A connection opened on a Network (NetworkConnections' probe,
 * Network.openConnection) resolves host names through the network's own resolver,
 * InetAddress.getAllByNameOnNet, which exists on Android only; here the host's resolver answers instead.
 * Everything else of Network.openConnection runs as on a device.
 */
package com.priroto.stubs

import android.net.Network
import java.net.InetAddress
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowNetwork

@Implements(Network::class)
class ShadowHostNetwork : ShadowNetwork() {

    @Implementation
    fun getAllByName(host: String): Array<InetAddress> = InetAddress.getAllByName(host)
}
