package vv

import org.apache.flink.api.scala._

/**
 * Skeleton for a Flink Batch Job.
 */
object BatchJob {

  /**
   * Transformations and sinks go between environment setup and execute, which starts the job.
   */
  def main(args: Array[String]) {
    // set up the batch execution environment
    val env = ExecutionEnvironment.getExecutionEnvironment

    env.execute("Flink Batch Scala API Skeleton")
  }
}
