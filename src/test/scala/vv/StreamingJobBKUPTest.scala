/*
 * Starts LocalKafka on a free port, writes five temperature readings to topic highTemp, commits
 * offset 0 for group FlinkTemp, then runs StreamingJobBKUP in a daemon thread with stdout captured
 * and checks the per-user results it prints.
 */
package vv

import java.io.{ByteArrayOutputStream, PrintStream}
import java.net.ServerSocket
import java.util.{Collections, Properties}

import org.apache.kafka.clients.consumer.{KafkaConsumer, OffsetAndMetadata}
import org.apache.kafka.clients.producer.{KafkaProducer, ProducerRecord}
import org.apache.kafka.common.TopicPartition
import org.apache.kafka.common.serialization.{StringDeserializer, StringSerializer}
import org.junit.Assert._
import org.junit.Test

class StreamingJobBKUPTest {

  @Test
  def sumsAndMaximaOfEveryThreeReadings(): Unit = {
    val socket = new ServerSocket(0)
    val port = socket.getLocalPort
    socket.close()
    LocalKafka.main(Array(port.toString))
    val broker = s"localhost:$port"

    val props = new Properties
    props.setProperty("bootstrap.servers", broker)
    val producer = new KafkaProducer(props, new StringSerializer, new StringSerializer)
    // user1's three readings sum to 60.5 + 70.25 + 80.0 = 210.75, the value asserted below.
    for ((user, temp) <- Seq("user1" -> "60.5", "user3" -> "90.0", "user1" -> "70.25", "user3" -> "50.0", "user1" -> "80.0"))
      // get() blocks until each send is acknowledged, so all five readings are in the topic before
      // the job starts.
      producer.send(new ProducerRecord("highTemp", s"""{"User":"$user","Temp":"$temp F"}""")).get()
    producer.close()
    // The job starts from group FlinkTemp's committed offsets, so it reads all the readings above.
    props.setProperty("group.id", "FlinkTemp")
    val consumer = new KafkaConsumer(props, new StringDeserializer, new StringDeserializer)
    consumer.commitSync(Collections.singletonMap(new TopicPartition("highTemp", 0), new OffsetAndMetadata(0)))
    consumer.close()

    val printed = new ByteArrayOutputStream
    val stdout = System.out
    // Autoflush pushes each printed line into the buffer at once, so the polling loop below can
    // see it.
    System.setOut(new PrintStream(printed, true))
    try {
      val job = new Thread(() => StreamingJobBKUP.main(Array("--bootstrap.servers", broker)))
      job.setDaemon(true)
      job.start()
      val deadline = System.currentTimeMillis + 120000
      // Waits until results for both user1 and user2 have printed or two minutes pass; the
      // assertions run either way, with the captured text as their failure message.
      while (!(printed.toString.contains("(user1,") && printed.toString.contains("(user2,")) && System.currentTimeMillis < deadline)
        Thread.sleep(200)
    } finally System.setOut(stdout)
    assertTrue(printed.toString, printed.toString.contains("(user1,210.75)"))
    assertTrue(printed.toString, printed.toString.contains("(user2,90.0)"))
    assertFalse(printed.toString, printed.toString.contains("(user3,"))
  }
}
