/*
 * Runs FlinkTwitterEx end to end against TwitterStreamStub on a free loopback port, feeding four
 * JSON-lines tweets and waiting for the job's output file to hold the expected running word
 * counts.
 */
import java.net.ServerSocket
import java.nio.file.Files

import org.junit.Assert._
import org.junit.Test

class FlinkTwitterExTest {

  @Test
  def countsWordsOfEnglishTweetsWithText(): Unit = {
    val dir = Files.createTempDirectory("twitter")
    val tweets = Files.write(dir.resolve("tweets.json"), java.util.Arrays.asList(
      """{"text":"Flink counts words","user":{"lang":"en"}}""",
      """{"text":"Flink zählt Wörter","user":{"lang":"de"}}""",
      """{"id":5,"user":{"lang":"en"}}""",
      """{"text":"flink  WORDS again flink","user":{"lang":"en"}}"""))
    val socket = new ServerSocket(0)
    val port = socket.getLocalPort
    socket.close()
    TwitterStreamStub.main(Array(port.toString, tweets.toString))

    val output = dir.resolve("counts.txt")
    val job = new Thread(() => FlinkTwitterEx.main(Array(
      "--twitter-source.hosts", s"http://localhost:$port", "--output", output.toString)))
    job.setDaemon(true)
    job.start()

    val deadline = System.currentTimeMillis + 120000
    def counts = if (Files.exists(output)) new String(Files.readAllBytes(output), "UTF-8") else ""
    // Polls every 200 ms for up to two minutes; counts is a def, so each check rereads the file
    // and gives an empty string until it exists.
    while (!counts.contains("(flink,3)") && System.currentTimeMillis < deadline) Thread.sleep(200)
    val lines = counts.split("\n").toSeq
    // Only the first and last tweets are expected to count: the German one and the one without
    // text drop out, and words are lowercased.
    assertEquals(Seq("(flink,1)", "(counts,1)", "(words,1)", "(flink,2)", "(words,2)", "(again,1)", "(flink,3)"), lines)
  }
}
