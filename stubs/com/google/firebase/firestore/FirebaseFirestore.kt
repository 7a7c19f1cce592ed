// Stand-in for Cloud Firestore: collection(name).add(map) keeps the documents in memory (readable by tests); nothing reaches a server.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class FirebaseFirestore private constructor() {
    private val collections = ConcurrentHashMap<String, CollectionReference>()

    fun collection(collectionPath: String): CollectionReference =
        collections.getOrPut(collectionPath) { CollectionReference(collectionPath) }

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance() = instance
    }
}

class CollectionReference internal constructor(val path: String) {
    val documents: MutableList<Map<String, Any>> = CopyOnWriteArrayList()

    /**
     * Firestore's add gives a pending Task<DocumentReference>; this keeps a copy in memory and
     * returns an already-successful task with a null result.
     */
    fun add(data: Map<String, Any>): Task<Void?> {
        documents.add(data.toMap())
        return Task(true, null)
    }
}

class FieldValue private constructor(private val name: String) {
    override fun toString() = "FieldValue.$name()"

    companion object {
        private val SERVER_TIMESTAMP = FieldValue("serverTimestamp")

        @JvmStatic
        fun serverTimestamp(): FieldValue = SERVER_TIMESTAMP
    }
}
