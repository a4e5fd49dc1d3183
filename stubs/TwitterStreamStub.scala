// Stand-in for Twitter's streaming API, for tries and tests on this machine: it serves
// GET /1.1/statuses/sample.json on loopback, streaming each line of a JSON-lines file once
// in the server's life, and then keeps the connection open as the real stream does.
// Usage: TwitterStreamStub <port> <tweets.json>

import java.net.{InetAddress, InetSocketAddress}
import java.nio.charset.StandardCharsets.UTF_8
import java.nio.file.{Files, Paths}
import java.util.concurrent.{ConcurrentLinkedQueue, Executors}

import com.sun.net.httpserver.HttpServer

object TwitterStreamStub {

  def main(args: Array[String]): Unit = {
    val lines = new ConcurrentLinkedQueue[String](Files.readAllLines(Paths.get(args(1)), UTF_8))
    val server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress, args(0).toInt), 0)
    server.createContext("/1.1/statuses/sample.json", exchange => {
      exchange.sendResponseHeaders(200, 0)
      val body = exchange.getResponseBody
      var line = lines.poll()
      while (line != null) {
        body.write((line + "\r\n").getBytes(UTF_8))
        body.flush()
        line = lines.poll()
      }
      Thread.sleep(Long.MaxValue)
    })
    // One thread a connection, so that a reconnecting client is served while the first one stays open.
    server.setExecutor(Executors.newCachedThreadPool())
    server.start()
    println(s"Twitter streaming API stand-in on http://localhost:${args(0)}")
  }
}
