/*
 * Reads JSON messages from the Kafka topic "highTemp" and runs two count-windowed temperature
 * aggregations whose results are printed. Each Kafka record arrives as an ObjectNode that holds
 * the message body under "value". The numeric part of the "Temp" string is parsed to a Double. The
 * two flatMap classes parse raw JSON strings and emit each whitespace-separated token of "Temp" or
 * "User", lowercased, paired with 1.
 */
package vv

import java.util.Properties
import org.apache.flink.api.common.functions._
import org.apache.flink.api.java.utils.ParameterTool
import org.apache.flink.api.java.typeutils.TypeExtractor._
import org.apache.flink.streaming.api.scala._
import org.apache.flink.streaming.connectors.kafka._
import org.apache.flink.streaming.util.serialization.JSONKeyValueDeserializationSchema
import org.apache.flink.shaded.jackson2.com.fasterxml.jackson.databind.ObjectMapper
import org.apache.flink.shaded.jackson2.com.fasterxml.jackson.databind.node.ObjectNode
import org.apache.flink.shaded.jackson2.com.fasterxml.jackson.databind.JsonNode
import org.apache.flink.shaded.jackson2.com.fasterxml.jackson.core.JsonParseException
import org.apache.flink.util.Collector
import java.util.StringTokenizer

object StreamingJobBKUP {

	def main(args: Array[String]) {

		// set up the streaming execution environment
		val env = StreamExecutionEnvironment.getExecutionEnvironment

		// example Kafka JSON message
		// {"User":"user1","Temp":"66.22463572942292 F"}

		val properties = new Properties()
		// The broker list comes from a --bootstrap.servers argument and falls back to the given
		// host when that argument is absent.
		properties.setProperty("bootstrap.servers", ParameterTool.fromArgs(args).get("bootstrap.servers", "broker-host.example:9092"))
		properties.setProperty("zookeeper.connect", "broker-host.example:2181")
		properties.setProperty("group.id", "FlinkTemp")

	  // Passing false makes the schema put only "key" and "value" into each node, with no metadata
	  // field.
	  val myConsumer = new FlinkKafkaConsumer[ObjectNode](
			"highTemp", new JSONKeyValueDeserializationSchema(false),properties)

		// ObjectNode is a Java class, so its type information is built explicitly and not inferred
		// by the Scala API.
		val stream = env.addSource(myConsumer)(createTypeInfo(classOf[ObjectNode]))

		try {

			// For example, "66.22463572942292 F" splits to "66.22463572942292", which becomes
			// 66.22463572942292. After every three readings for the same user, the sum of their
			// temperatures is printed.
			stream
			.map(node => (node.get("value").get("User").asText(),
				node.get("value").get("Temp").asText().split(" ")(0).toDouble))
			.keyBy(0)
			.countWindow(3)
			.sum(1)
			.print()

			// Every record is keyed as "user2", so all readings share one window, and every three
			// readings it prints the tuple with the highest temperature.
			stream
			.map(node => ("user2", node.get("value").get("Temp").asText().split(" ")(0).toDouble))
			.keyBy(0)
			.countWindow(3)
			.maxBy(1)
			.print()

		} catch {
			case jsonError: JsonParseException => println("Exception: data does not contain valid value field... Try again.")
		}

		// Nothing is read or printed until execute runs the graph built above.
		env.execute("Kafka Streaming Example")

	}

	/**
	 * For example, "46.01 F" yields ("46.01",1) and ("f",1), and JSON without "Temp" yields
	 * nothing.
	 */
	private class GetTempsFlatMap extends FlatMapFunction[String, (String, Int)] {

		/**
		 * Lazy, so the mapper is first created when flatMap is called.
		 */
		lazy val jsonParser = new ObjectMapper()

		override def flatMap(value: String, out: Collector[(String, Int)]): Unit = {

			// write JSON string to JsonNode
			val jsonNode: JsonNode = jsonParser.readValue(value, classOf[JsonNode])

			// {"User":"U2008","Temp":"42.18459313880447 F"}
			val isTemp = jsonNode.has("Temp")
			if (isTemp) {
				val strTokenizer = new StringTokenizer(jsonNode.get("Temp").asText()) // "46.017400128374185 F"
				while (strTokenizer.hasMoreTokens()) {
					val token = strTokenizer.nextToken.replaceAll("\\s*", "").toLowerCase()
					if (token.nonEmpty) {
						out.collect((token, 1))
					} // if
				} // while
			} // if

		}

	}

	/**
	 * Does the same as GetTempsFlatMap, but for the "User" field.
	 */
	private class GetUsersFlatMap extends FlatMapFunction[String, (String, Int)] {

		lazy val jsonParser = new ObjectMapper()

		override def flatMap(value: String, out: Collector[(String, Int)]): Unit = {

			// write JSON string to JsonNode
			val jsonNode: JsonNode = jsonParser.readValue(value, classOf[JsonNode])

			val isUser = jsonNode.has("User")
			if (isUser) {
				val strTokenizer = new StringTokenizer(jsonNode.get("User").asText())
				while (strTokenizer.hasMoreTokens()) {
					val token = strTokenizer.nextToken.replaceAll("\\s*", "").toLowerCase()
					if (token.nonEmpty) {
						out.collect((token, 1))
					} // if
				} // while
			} // if

		}

	}

}
