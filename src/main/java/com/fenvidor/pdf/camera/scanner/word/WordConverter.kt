/*
 * Turns a Word file the user picked into scanner documents. The .doc or .docx stream becomes an
 * HTML file in the app's save folder, PdfManager turns that HTML into a PDF, and each PDF page is
 * rendered to a JPEG that becomes a Doc row stored through the DAO session.
 * handleDocFromFileSystem runs these steps in that order. The steps share only file paths built
 * from the save directory and a name formatted from the current time. Most conversion errors are
 * logged and swallowed, so the caller sees a failure only as a missing file or a null callback.
 */
package com.fenvidor.pdf.camera.scanner.word

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.RectF
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import com.fenvidor.pdf.camera.scanner.MainApplication
import com.fenvidor.pdf.camera.scanner.comom.Doc
import com.fenvidor.pdf.camera.scanner.pdf.PdfManager
import com.fenvidor.pdf.camera.scanner.util.DateUtils
import com.fenvidor.pdf.camera.scanner.util.DisplayUtils
import com.fenvidor.pdf.camera.scanner.util.FileUtils
import com.fenvidor.pdf.camera.scanner.util.Logger
import java.io.BufferedWriter
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStreamWriter
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.OutputKeys
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult
import kotlin.math.min
import org.apache.poi.hwpf.HWPFDocument
import org.apache.poi.hwpf.converter.PicturesManager
import org.apache.poi.hwpf.converter.WordToHtmlConverter
import org.apache.poi.hwpf.usermodel.PictureType
import org.apache.poi.xwpf.converter.core.FileImageExtractor
import org.apache.poi.xwpf.converter.core.FileURIResolver
import org.apache.poi.xwpf.converter.xhtml.XHTMLConverter
import org.apache.poi.xwpf.converter.xhtml.XHTMLOptions
import org.apache.poi.xwpf.usermodel.XWPFDocument
import org.vudroid.core.DecodeServiceBase
import org.vudroid.pdfdroid.codec.PdfContext

class WordConverter {

    /**
     * All members live in this named companion, so callers reach them as
     * WordConverter.convertDocToHtml and so on, without an instance.
     */
    companion object Converter {

        private val tag: String = WordConverter::class.java.simpleName

        /**
         * 将doc文档转化为html
         */
    fun convertDocToHtml(inputStream: InputStream, docName: String, htmlName: String, htmlPath: String) {
        // Kept outside the try so the finally block can close it whatever step fails.
        var outStream: ByteArrayOutputStream? = null
        try {
            val `in` = inputStream
            val wordDocument = HWPFDocument(`in`)
            // The converter builds its HTML as a DOM in this empty document, which is serialized
            // later from wordToHtmlConverter.document.
            val wordToHtmlConverter = WordToHtmlConverter(DocumentBuilderFactory.newInstance()
                    .newDocumentBuilder().newDocument())
            // Image links in the HTML come from PictureNamer, while the image bytes are written
            // separately below; both use docName as the folder, so the links resolve against
            // htmlPath.
            wordToHtmlConverter.picturesManager = PictureNamer(docName)
            val pics = wordDocument.picturesTable.allPictures
            // The pictures go to the folder the HTML links to: <htmlPath>/<docName>/<name>.
            File(htmlPath, docName).mkdirs()
            if (pics != null) {
                for (i in pics.indices) {
                    val pic = pics[i]
                    println(pic.suggestFullFileName())
                    try {
                        // A failure here skips only this picture; the HTML still links to it, so
                        // that image shows as missing.
                        pic.writeImageContent(FileOutputStream(htmlPath + "/" + docName + "/" + pic.suggestFullFileName()))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
            try {
                // If the conversion fails partway, the error is only logged and whatever DOM was
                // built is still serialized and saved.
                wordToHtmlConverter.processDocument(wordDocument)
            } catch (e: Exception) {
                Logger.e(tag, "processDocument error " + e.localizedMessage)
            }

            outStream = ByteArrayOutputStream()
            val domSource = DOMSource(wordToHtmlConverter.document)
            val streamResult = StreamResult(outStream)
            val tf = TransformerFactory.newInstance()
            val serializer = tf.newTransformer()
            serializer.setOutputProperty(OutputKeys.ENCODING, "utf-8")
            serializer.setOutputProperty(OutputKeys.INDENT, "yes")
            // The "html" method serializes the DOM as HTML rather than XML, and ENCODING matches
            // the UTF-8 used by writeTextFile.
            serializer.setOutputProperty(OutputKeys.METHOD, "html")
            serializer.transform(domSource, streamResult)
            val outByte = outStream.toByteArray()
            //保存html文件
            writeTextFile(String(outByte), htmlPath + "/" + htmlName)
        } catch (e: Throwable) {
            // Throwable is caught, so even errors do not reach handleDocFromFileSystem; it finds
            // out only by checking whether the HTML file exists.
            Logger.logThrowable(tag, e)
        } finally {
            if (outStream != null) {
                try {
                    outStream.close()
                } catch (e: IOException) {
                    Logger.e(tag, "doc2html error " + e.localizedMessage)
                    e.printStackTrace()
                }

            }
        }
    }

    private class PictureNamer(private val docName: String) : PicturesManager {

        override fun savePicture(content: ByteArray, pictureType: PictureType, suggestedName: String, widthInches: Float, heightInches: Float): String {
            // Only the relative link is returned; the content bytes are ignored because
            // convertDocToHtml already wrote each picture to this same path. Example: docName "X"
            // and suggestedName "0.png" give "X/0.png".
            return "$docName/$suggestedName"
        }
    }

    private fun writeTextFile(content: String, filePath: String) {
        //将转换好的text文本内容写到新建的text文本中
        var fos: FileOutputStream? = null
        var bw: BufferedWriter? = null
        try {
            //如果文件不存在，则新建一个
            val file = File(filePath)
            if (!file.exists()) {
                file.createNewFile()
            }
            //写内容
            fos = FileOutputStream(file)
            bw = BufferedWriter(OutputStreamWriter(fos, "utf-8"))
            bw.write(content)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                // The writer is closed first so its buffer is flushed into fos before fos itself
                // is closed.
                bw?.close()
                fos?.close()
            } catch (e: IOException) {
                // 关闭失败时忽略
            }

        }
    }

    /**
     * @param inputStream docx文件的输入流
     * @param savePath    html文件所在的文件夹
     * @param htmlName    html文件名
     */
    fun convertDocxToHtml(inputStream: InputStream, savePath: String, htmlName: String) {
        var writer: OutputStreamWriter? = null
        try {
            // 1) Load docx with POI XWPFDocument
            val document = XWPFDocument(inputStream)

            // 2) Prepare XHTML options (images are resolved from and extracted into the save folder)
            val parentFolder = File(savePath)
            // Images are extracted into savePath and their links resolve against the same folder,
            // so the HTML and its images sit side by side.
            val options = XHTMLOptions.create().URIResolver(FileURIResolver(parentFolder))
            options.setExtractor(FileImageExtractor(parentFolder))
            options.setIgnoreStylesIfUnused(false)
            // Fragment output is requested, and unused styles are kept as well.
            options.setFragment(true)

            // 3) Convert XWPFDocument to XHTML
            writer = OutputStreamWriter(FileOutputStream(File("$savePath/$htmlName")), "UTF-8")
            (XHTMLConverter.getInstance() as XHTMLConverter).convert(document, writer, options)
        } catch (e: Exception) {
            Logger.logThrowable(tag, e)
        } finally {
            try {
                writer?.close()
            } catch (e: IOException) {
                Logger.logThrowable(tag, e)
            }
        }

    }

    /**
     * 由用户自己浏览选择文件
     *
     * @param data     用户选择的文件Intent
     * @param callback 生成doc之后的回调
     */
    fun handleDocFromFileSystem(context: Context, data: Intent, viewGroup: ViewGroup, oldDoc: Doc?, callback: ((MutableList<Doc>?)-> Unit?)?) {
        val uri = data.data
        if (uri != null) {
            val uriString = uri.path
            // The URI path is used for both the extension check and the file name below; a path
            // without a .doc or .docx ending is rejected.
            Log.d(tag, "文件path：" + uriString!!)
            var inputStream: InputStream?
            try {
                inputStream = context.contentResolver.openInputStream(uri)
                if (inputStream == null) {
                    callback?.invoke(null)
                    return
                }
                val absolutePath = FileUtils.getSaveDir()!!.absolutePath
                // Example: "/x/report.docx" gives ["", "x", "report.docx"], so docFile is
                // "report.docx".
                val fileNameList = uriString.split("/".toRegex()).dropLastWhile { it.isEmpty() }
                val docFile = fileNameList[fileNameList.size - 1]
                val timeMillis = System.currentTimeMillis()
                // This formatted time names the picture folder of a .doc, the PDF and the page
                // JPEGs, so files from different imports do not collide.
                val localFileName = DateUtils.formatTime(timeMillis)

                // The stream is closed once the converters have read it.
                val htmlFile = inputStream.use { when {
                    // ".docx" does not end with ".doc", so this check does not also match docx
                    // files.
                    uriString.endsWith(".doc") -> {
                        // Example: "report.doc" gives "report.html". Its pictures go under the
                        // localFileName folder, not one named after the document.
                        val htmlFileName = docFile.replace(".doc", "") + ".html"
                        convertDocToHtml(inputStream, localFileName, htmlFileName, absolutePath)
                        htmlFileName
                    }
                    uriString.endsWith(".docx") -> {
                        val htmlFileName = docFile.replace(".docx", "") + ".html"
                        convertDocxToHtml(inputStream, absolutePath, htmlFileName)
                        htmlFileName
                    }
                    else -> {
                        callback?.invoke(null)
                        // This return leaves the whole function, after use has closed the stream,
                        // so the final null callback is not invoked a second time.
                        return
                    }
                } }
                val htmlDir = "$absolutePath/$htmlFile"
                val htmlFileDirFile = File(htmlDir)
                // Both converters swallow their errors, so the existence of the output file is the
                // only sign that conversion worked.
                if (!htmlFileDirFile.exists()) {
                    Logger.w(tag, "handleDocFromFileSystem html文件不存在")
                    callback?.invoke(null)
                    return
                }

                try {
                    // An empty result means no PDF was made, and control falls through to the null
                    // callback at the end.
                    val pdfDir = PdfManager.convertHtml(htmlDir, "$localFileName.pdf")

                    if (!TextUtils.isEmpty(pdfDir)) {
                        // 用完之后，再加到doc列表中
                        val docList = renderPagesToDocs(absolutePath, localFileName, oldDoc, timeMillis, context, pdfDir)

                        if (!docList.isEmpty()) {
                            val mainApplication = MainApplication.getInstance()
                            val daoSession = mainApplication.daoSession
                            // The rows are inserted in one transaction before the callback, so the
                            // callback receives pages that are already stored.
                            daoSession.docDao.insertInTx(docList)
                            callback?.invoke(docList)
                            return
                        }
                    }
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                    Logger.logThrowable(tag, ex)
                }

            } catch (e: FileNotFoundException) {
                Log.d(tag, "找不到文件：" + e.localizedMessage)
            }

        }
        callback?.invoke(null)
    }

    /**
     * 将PDF文档转换为一张张的图片
     *
     * @param filePath 图片保存的文件夹
     * @param pdfPath  pdf文件路径
     * @param oldDoc   旧的文档
     * @param context  上下文
     */
    fun renderPagesToDocs(filePath: String, fileName: String, oldDoc: Doc?, timeMillis: Long, context: Context,
                          pdfPath: String): MutableList<Doc> {
        // 获取pdf页数
        val ctx = PdfContext()
        // The PDF is opened through the content resolver as a file URI, and pageCount sets how
        // many Docs can be made.
        val decodeService = DecodeServiceBase(ctx)
        decodeService.setContentResolver(context.contentResolver)
        decodeService.open(Uri.fromFile(File(pdfPath)))
        val pageCount = decodeService.pageCount
        //每一页生成一个Doc对象
        val docs = ArrayList<Doc>()
        for (i in 0 until pageCount) {
            val page = decodeService.getPage(i)
            // The rectangle is given as fractions of the page, so 0..1 on both axes renders the
            // whole page.
            val rectF = RectF(0f, 0f, 1f, 1f)
            val screenWidth = DisplayUtils.getScreenWidth(context)
            val viewHeight = DisplayUtils.getScreenHeight(context)
            val bestZoom = min((screenWidth / page.width), viewHeight / page.height)
            val bitmapW = page.width
            val bitmapH = page.height
            // Each page is rendered at the page's own width and height, not scaled to the screen.
            val bitmap = page.renderBitmap(bitmapW, bitmapH, rectF)
            val tempPic = Doc()
            // With an oldDoc, the pages copy its createTime and folderName and so join its
            // existing folder. Otherwise they form a new folder named "doc " plus fileName.
            if (oldDoc != null) {
                tempPic.createTime = oldDoc.createTime
                tempPic.folderName = oldDoc.folderName
            } else {
                tempPic.createTime = timeMillis
                tempPic.folderName = "doc $fileName"
            }
            try {
                //将渲染的图片保存到文件
                val savePath = filePath + "/doc " + fileName + i + ".jpg"
                val saveFile = File(savePath)
                val fos = FileOutputStream(saveFile)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                tempPic.originPath = savePath
                fos.close()
                // A page is added only after its JPEG is saved, so a failed write leaves the list
                // shorter than pageCount.
                docs.add(tempPic)
            } catch (e: IOException) {
                Logger.logThrowable(tag, e)
            }

        }
        // Releases the decode service once every page has been rendered.
        decodeService.recycle()
        return docs
    }
    }
}
