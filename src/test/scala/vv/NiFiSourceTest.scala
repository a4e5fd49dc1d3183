/*
 * Checks that NiFiSource's client config targets a local NiFi URL, port name FlinkData and batch
 * count five.
 */
package vv

import org.junit.Assert._
import org.junit.Test

class NiFiSourceTest {

  @Test
  def clientConfigNamesUrlPortAndBatchCount(): Unit = {
    val config = new NiFiSource().clientConfig
    assertTrue(config.getUrl.startsWith("http://localhost:8082/nifi"))
    assertEquals("FlinkData", config.getPortName)
    assertEquals(5, config.getPreferredBatchCount)
  }
}
