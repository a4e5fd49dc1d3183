/*
 * Round-trips TempReading through a Jackson ObjectMapper: reading maps the named fields, keeps
 * unknown ones as additional properties and accepts data as a numeric string; writing emits event,
 * data and coreid in that order.
 */
package vv

import com.fasterxml.jackson.databind.ObjectMapper
import org.junit.Assert._
import org.junit.Test

class TempReadingTest {

  private val mapper = new ObjectMapper()

  @Test
  def readsKnownAndUnknownProperties(): Unit = {
    val reading = mapper.readValue(
      """{"coreid":"c1","data":72.5,"event":"temp","published_at":"2020-01-01","unit":"F"}""", classOf[TempReading])
    assertEquals("temp", reading.getEvent)
    assertEquals(72.5, reading.getData, 0.0)
    assertEquals("2020-01-01", reading.getPublishedAt)
    assertEquals("c1", reading.getCoreid)
    assertEquals("F", reading.getAdditionalProperties.get("unit"))
    assertEquals(72.5, mapper.readValue("""{"data":"72.5"}""", classOf[TempReading]).getData, 0.0)
  }

  @Test
  def writesInOrderAndLeavesOutNulls(): Unit = {
    val reading = new TempReading
    reading.setCoreid("c1")
    reading.setEvent("temp")
    reading.setData(72.5)
    reading.getAdditionalProperties.put("unit", "F")
    // publishedAt is unset and unit sits in the additional properties, yet neither appears in the
    // written JSON.
    assertEquals("""{"event":"temp","data":72.5,"coreid":"c1"}""", mapper.writeValueAsString(reading))
  }
}
