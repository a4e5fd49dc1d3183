/*
 * Reads tweets as JSON strings from a Twitter streaming source and keeps those whose user language
 * is "en" and that carry text. It splits that text into lowercase words and keeps a running count
 * per word. main builds the environment from command-line options and sets the source credentials.
 * It then declares tuple type information, wires source, flat map, key-by and sum together, and
 * picks a file or stdout sink before execute starts the job. The flat map class does all
 * per-record parsing and filtering.
 */
import java.util.{ Properties, StringTokenizer }

import org.apache.flink.api.common.ExecutionConfig
import org.apache.flink.api.common.functions._
import org.apache.flink.api.common.typeinfo.{ BasicTypeInfo, TypeInformation }
import org.apache.flink.api.common.typeutils.TypeSerializer
import org.apache.flink.api.java.utils.ParameterTool
import org.apache.flink.api.scala.typeutils.{ CaseClassTypeInfo, ScalaCaseClassSerializer }
import org.apache.flink.shaded.jackson2.com.fasterxml.jackson.databind.{ JsonNode, ObjectMapper }
import org.apache.flink.streaming.api.scala._
import org.apache.flink.streaming.connectors.twitter.TwitterSource
import org.apache.flink.util.Collector

object FlinkTwitterEx {

  def main(args: Array[String]): Unit = {
    // Checking input parameters
    val params = ParameterTool.fromArgs(args)

    // The usage text is printed on every run, whatever arguments were given.
    println("Usage: TwitterExample [--output <path>] " +
      "[--twitter-source.consumerKey <key> --twitter-source.consumerSecret <secret> --twitter-source.token <token> --twitter-source.tokenSecret <tokenSecret>]")

    // set up the execution environment
    val env = StreamExecutionEnvironment.getExecutionEnvironment

    // make parameters available in the web interface
    env.getConfig.setGlobalJobParameters(params)
    // Without a --parallelism option the job runs with one parallel instance.
    env.setParallelism(params.getInt("parallelism", 1))

    val props = new Properties
    props.setProperty(TwitterSource.CONSUMER_KEY, "YOUR_CONSUMER_KEY")
    props.setProperty(TwitterSource.CONSUMER_SECRET, "YOUR_CONSUMER_SECRET")
    props.setProperty(TwitterSource.TOKEN, "YOUR_TOKEN")
    props.setProperty(TwitterSource.TOKEN_SECRET, "YOUR_TOKEN_SECRET")
    // Options given on the command line, such as --twitter-source.consumerKey, win over the placeholders.
    params.getProperties.forEach((key: AnyRef, value: AnyRef) => props.put(key, value))

    // Each element is one raw JSON message, parsed later by the flat map.
    val streamSource: DataStream[String] = env.addSource(new TwitterSource(props))

    // Explicit type information for the (word, count) tuples
    implicit val tupleInfo: TypeInformation[(String, Int)] = new CaseClassTypeInfo[(String, Int)](
      classOf[(String, Int)],
      Array(BasicTypeInfo.getInfoFor(classOf[String]), BasicTypeInfo.getInfoFor(classOf[Int])),
      List(BasicTypeInfo.getInfoFor(classOf[String]), BasicTypeInfo.getInfoFor(classOf[Int])),
      Seq("_1", "_2")) {
      // Creates one serializer per field from the String and Int type infos and hands them, in
      // field order, to a case-class serializer for the tuple class.
      override def createSerializer(executionConfig: ExecutionConfig): TypeSerializer[(String, Int)] = {
        val fieldSerializers: Array[TypeSerializer[_]] = new Array[TypeSerializer[_]](getArity)
        var i: Int = 0
        while (i < getArity) {
          fieldSerializers(i) = types(i).createSerializer(executionConfig)

          i += 1
        }
        new ScalaCaseClassSerializer[(String, Int)](getTypeClass(), fieldSerializers)
      }
    }

    // keyBy(0) groups on the word and sum(1) adds the 1s, emitting an updated total each time a
    // word reappears; "flink" seen twice yields ("flink",1) then ("flink",2).
    val tweets: DataStream[(String, Int)] =
      streamSource.flatMap(new SelectEnglishAndTokenizeFlatMap)
        .keyBy(0)
        .sum(1)

    if (params.has("output")) {
      tweets.writeAsText(params.get("output"))
    } else {
      println("Printing result to stdout. Use --output to specify output path.")
      tweets.print()
    }

    // execute program
    env.execute("Twitter Streaming Example")
  }

  private class SelectEnglishAndTokenizeFlatMap extends FlatMapFunction[String, (String, Int)] {
    /**
     * Lazy, so the mapper is only created when the first record is processed.
     */
    lazy val jsonParser = new ObjectMapper()

    /**
     * Select the language from the incoming JSON text
     */
    override def flatMap(value: String, out: Collector[(String, Int)]): Unit = {
      val jsonNode: JsonNode = jsonParser.readValue(value, classOf[JsonNode])

      // A message lacking user or lang yields false instead of failing; lang must equal "en"
      // exactly.
      val isEnglish: Boolean = jsonNode.has("user") && jsonNode.get("user").has("lang") && jsonNode.get("user").get("lang").asText == "en"

      val hasText: Boolean = jsonNode.has("text")

      (isEnglish, hasText, jsonNode) match {
        case (true, true, node) => {
          val tokenizer = new StringTokenizer(node.get("text").asText())

          while (tokenizer.hasMoreTokens) {
            // Lowercasing makes "Flink" and "flink" count as the same word.
            val token: String = tokenizer.nextToken().replaceAll("\\s*", "").toLowerCase()

            if (token.nonEmpty) {
              out.collect((token, 1))
            }
          }
        }
        // Records that are not English or have no text produce no output.
        case (_, _, _) =>
      }
    }
  }

}
