/*
 * Jackson-mapped bean for one temperature event. Serialization writes the four properties in the
 * listed order and skips null values. Unknown JSON keys go into additionalProperties, which is
 * never serialized.
 */
package vv

import com.fasterxml.jackson.annotation.JsonInclude.Include
import com.fasterxml.jackson.annotation._

import scala.beans.BeanProperty

@JsonInclude(Include.NON_NULL)
@JsonPropertyOrder(Array("event", "data", "published_at", "coreid"))
class TempReading {

  @JsonProperty("event")
  @BeanProperty var event: String = _
  @JsonProperty("data")
  @BeanProperty var data: Double = _
  @JsonProperty("published_at")
  @BeanProperty var publishedAt: String = _
  @JsonProperty("coreid")
  @BeanProperty var coreid: String = _

  @JsonIgnore
  @BeanProperty var additionalProperties: java.util.Map[String, Any] = new java.util.HashMap[String, Any]

  @JsonAnySetter
  def setAdditionalProperty(name: String, value: AnyRef) {
    additionalProperties.put(name, value)
  }

}
