package vv

import com.fasterxml.jackson.annotation.JsonInclude.Include
import com.fasterxml.jackson.annotation._

import scala.beans.{BeanProperty => BP}

/**
 * Null fields are skipped on write; data, a primitive Double, is always written.
 */
@JsonInclude(Include.NON_NULL)
@JsonPropertyOrder(Array("event", "data", "published_at", "coreid"))
class TempReading {

  @JsonProperty("event")
  @BP var event: String = _
  @JsonProperty("data")
  @BP var data: Double = _
  @JsonProperty("published_at")
  @BP var publishedAt: String = _
  @JsonProperty("coreid")
  @BP var coreid: String = _

  @JsonIgnore
  @BP var additionalProperties: java.util.Map[String, Any] = new java.util.HashMap[String, Any]

  /**
   * Unknown JSON properties land in this map rather than failing the read.
   */
  @JsonAnySetter
  def setAdditionalProperty(name: String, value: AnyRef) {
    additionalProperties.put(name, value)
  }

}
