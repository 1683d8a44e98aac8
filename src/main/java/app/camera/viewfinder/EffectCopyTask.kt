/*
 * Deletes the effect folder under the app's files directory, unpacks effect.zip from the assets
 * into that directory and sets an analytics ready flag on success. It then waits so the whole run
 * takes about a second and loads the splash background on the main dispatcher. Exceptions while
 * unpacking are printed and swallowed, so the splash still loads but the flag stays unset.
 */
package app.camera.viewfinder

import android.content.Context
import app.exif.AnalyticsLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import us.renbenix.perface.ui.fragment.SplashFragment

class EffectCopyTask(
        private val context: Context,
        private val fragment: SplashFragment
    ) {
        suspend operator fun invoke(coroutineScope: CoroutineScope) {

            val beginTime = System.currentTimeMillis()
            val path: String = context.filesDir.absolutePath

            // delete the data/data/package/files/effect
            File(path + File.separator + "effect").also { file -> if (file.exists()) file.deleteRecursively() }

            // unzip effect.zip from the assets into the files directory
            var resourceStatus = false

            try {
                val destDir = File(path)
                if (!destDir.exists()) {
                    destDir.mkdirs()
                }

                val input = context.assets.open("effect.zip")
                // 使用ZipInputStream读取压缩包数据流
                val zipStream = ZipInputStream(input)
                var zipEntry: ZipEntry? = zipStream.nextEntry
                // Each file entry is copied in 1 KB chunks; read returns -1 at the end of the
                // current entry, not of the archive.
                val dataBuffer = ByteArray(1024)
                while (null != zipEntry) {
                    if (zipEntry.isDirectory) { // 如果是目录
                        File(path + File.separator + zipEntry.name).mkdirs()
                    } else { // 如果是文件
                        val file = File(path + File.separator + zipEntry.name)
                        file.createNewFile()
                        val output: OutputStream = FileOutputStream(file)
                        var readLen: Int = zipStream.read(dataBuffer)
                        while (-1 != readLen) {
                            output.write(dataBuffer, 0, readLen)
                            readLen = zipStream.read(dataBuffer)
                        }
                        output.close()
                    }
                    zipEntry = zipStream.nextEntry /* 读取下一个条目 */
                }
                zipStream.close()
                // Reached only after all entries are written, so a failure midway leaves it false.
                resourceStatus = true

            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (resourceStatus == true) {
                AnalyticsLogger.putBoolean("effct_resource_ready", true)
            }
            val time = System.currentTimeMillis() - beginTime
            // Example: 300 ms of work gives a 700 ms wait; beyond 1000 ms the value is negative
            // and delay returns at once.
            delay(1000 - time)
            // Launched in the caller's scope on Dispatchers.Main rather than run in the current
            // context.
            coroutineScope.launch(Dispatchers.Main)
            {
                fragment.loadSplashBackground()
            }
        }
    }
