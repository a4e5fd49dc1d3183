/*
 * Holds a NiFi site-to-site client configuration aimed at the port named FlinkData, requesting
 * batches of five.
 */
package vv

import org.apache.nifi.remote.client.SiteToSiteClient
import org.apache.nifi.remote.client.SiteToSiteClientConfig

class NiFiSource {

  val clientConfig: SiteToSiteClientConfig = new SiteToSiteClient.Builder()
    .url("http://localhost:8082/nifi/?processGroupId=root&componentIds=bffa394d-b438-176d-1f5d-84ff4cdc6a4f")
    .portName("FlinkData")
    .requestBatchCount(5)
    .buildConfig()

}
