/*
 * Brings up an in-process ZooKeeper on an ephemeral loopback port, then one Kafka broker that
 * connects to it and listens on the port given as the first argument; main returns once both have
 * started and leaves them running.
 */
package vv

import java.net.{InetAddress, InetSocketAddress}
import java.nio.file.Files
import java.util.Properties

import kafka.server.{KafkaConfig, KafkaServer}
import org.apache.zookeeper.server.{ServerCnxnFactory, ZooKeeperServer}

/**
 * Starts ZooKeeper and one Kafka broker in this process, on loopback, with temporary data folders.
 * Usage: LocalKafka <broker port>
 */
object LocalKafka {

  def main(args: Array[String]): Unit = {
    val zooKeeper = new ZooKeeperServer(Files.createTempDirectory("zk").toFile, Files.createTempDirectory("zk").toFile, 500)
    val connections = ServerCnxnFactory.createFactory(new InetSocketAddress(InetAddress.getLoopbackAddress, 0), 100)
    connections.startup(zooKeeper)

    val props = new Properties
    props.setProperty("zookeeper.connect", s"localhost:${connections.getLocalPort}")
    props.setProperty("listeners", s"PLAINTEXT://localhost:${args(0)}")
    props.setProperty("log.dirs", Files.createTempDirectory("kafka").toString)
    // With only one broker, the offsets topic can keep just one replica, or group offset commits
    // fail.
    props.setProperty("offsets.topic.replication.factor", "1")
    // Consumer groups form at once instead of waiting out the initial rebalance delay.
    props.setProperty("group.initial.rebalance.delay.ms", "0")
    new KafkaServer(KafkaConfig.fromProps(props)).startup()
    println(s"Kafka broker on localhost:${args(0)}")
  }
}
